package com.tz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tz.login.WelcomActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Test support for the jobs: the stand-in BI server in its own process over a fresh copy of its sample
 * data, the app pointed at it through its server setting, the program started from WelcomActivity, and
 * the main looper run while the app waits on the network.
 */
public final class JobSupport {
    public static Process server;
    public static int port;
    public static File data;

    /** Starts the stand-in server on a free loopback port over a copy of stubs/server/data. */
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("bi-data").toFile();
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "server.BIServer", "0", data.getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        port = Integer.parseInt(line.substring("listening on ".length()).trim());
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } });
        drain.setDaemon(true);
        drain.start();
    }

    public static void stopServer() {
        if (server != null) server.destroy();
    }

    /** Starts the program: the splash, its permissions granted, then the screen it routes to. */
    public static Activity startApp() {
        TZApplication app = TZApplication.get_instance();
        app._init_db();
        app.main_db.InsertOrUpdateRow("UPDATE server SET ip = ?, port = ?", new Object[]{"127.0.0.1", port});
        Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle(1600);
        return next(welcome);
    }

    /** The activity that {@code from} started last, created and resumed; null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) return null;
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until {@code from} starts an activity, then creates and resumes it. */
    public static <T extends Activity> T awaitNext(Activity from) {
        Activity[] started = new Activity[1];
        waitUntil(() -> (started[0] = next(from)) != null);
        @SuppressWarnings("unchecked") T t = (T) started[0];
        return t;
    }

    /** Types the user name and password on the login screen and taps login. */
    public static void typeLogin(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.login_edit_user_name)).setText(user);
        ((TextView) login.findViewById(R.id.login_edit_password)).setText(password);
        click(login, R.id.login_btn_login);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
    }

    /** Runs the main looper for {@code ms} of its clock. */
    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
