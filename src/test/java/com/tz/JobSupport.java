package com.tz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.designviewcontroller.TZDesignViewController;
import com.tz.designviewcontroller.TZCanvasLoadDataViewController;
import com.tz.login.WelcomActivity;
import com.tz.report.TZReportNavigationController;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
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

    /** The stand-in server around a test class ({@code @ClassRule public static final ExternalResource serverRule = serverRule();}) or each test ({@code @Rule}). */
    public static ExternalResource serverRule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startServer();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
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

    /** Logs in (offline when {@code offline}) and gives the main navigation. */
    public static TZReportNavigationController login(String user, String password, boolean offline) {
        Activity login = startApp();
        ((CheckBox) login.findViewById(R.id.login_checkbox_offLine)).setChecked(offline);
        typeLogin(login, user, password);
        return awaitNext(login);
    }

    /** Logs in online and gives the main navigation. */
    public static TZReportNavigationController login(String user, String password) {
        return login(user, password, false);
    }

    /** The fragment on top of the navigation's content, after 100 ms of the main looper. */
    public static Fragment top(TZReportNavigationController nav) {
        idle(100);
        return nav.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
    }

    /** Taps the row titled {@code title} of the list on top if it shows and no loading dialog of the navigation does; whether it did. */
    public static boolean tapRow(TZReportNavigationController nav, String title) {
        Fragment f = top(nav);
        if (f == null || f.getView() == null
                || ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.getOwnerActivity() == nav)) return false;
        for (ListView l : all(f.getView(), ListView.class))
            for (int i = 0; i < l.getChildCount(); i++) {
                View row = l.getChildAt(i);
                if (find(row, title) != null) return l.performItemClick(row, l.getPositionForView(row), 0);
            }
        return false;
    }

    /** Logs in as demo, opens category {@code category} and taps its report {@code report} until it opens (the first tap downloads it); gives the report's page. */
    public static View openReport(String category, String report) {
        TZReportNavigationController nav = login("demo", "demo123");
        waitUntil(() -> tapRow(nav, category));
        waitUntil(() -> {
            if (!(top(nav) instanceof TZDesignViewController)) tapRow(nav, report);
            return top(nav) instanceof TZDesignViewController;
        });
        idle(1000);
        View page = top(nav).getView();
        waitUntil(() -> { // every web load of the page has ended
            idle(100);
            for (TZCanvasLoadDataViewController c : all(page, TZCanvasLoadDataViewController.class))
                if (c._finish_count < c._receiver_count) return false;
            return true;
        });
        return page;
    }

    /** The views of class {@code c} under {@code v} ({@code v} too), in tree order. */
    public static <T extends View> List<T> all(View v, Class<T> c) {
        List<T> l = new ArrayList<>();
        if (c.isInstance(v)) l.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(all(((ViewGroup) v).getChildAt(i), c));
        return l;
    }

    /** The visible text view under {@code v} reading {@code text}; null when none (or {@code v} is null). */
    public static TextView find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The texts of the visible text views under {@code v}, in tree order, each followed by '|'. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Draws the gesture through the nodes (1-9, row by row) on the lock view. */
    public static void draw(View lock, int... nodes) {
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        for (int i = 0; i <= nodes.length; i++) {
            int n = nodes[Math.min(i, nodes.length - 1)] - 1;
            float x = (lock.getWidth() - cell * 3) / 2 + cell * (n % 3 + 0.5f);
            float y = (lock.getHeight() - cell * 3) / 2 + cell * (n / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stand-in server's state file (state.json) as it is now. */
    public static String state() {
        try {
            return new String(Files.readAllBytes(new File(data, "state.json").toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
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
        long end = System.currentTimeMillis() + 60000;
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
