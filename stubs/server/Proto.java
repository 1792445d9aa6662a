// Stand-in for the BI server the app talks to (not the real server): every protocol assumption
// about hashing, ciphers and encodings is kept here, so it can be changed in one place.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Proto {
    static final String CIPHER = "AES/ECB/PKCS5Padding";
    static final int CHUNK = 256 * 1024;          // raw bytes per DownloadFile section
    static final String ALL = "__all__All__";      // the "All" entry of selectors

    // MD5.MD5Encryption: lowercase hex of MD5(utf8)
    static String md5hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5raw(s)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // MD5.MD5Encryption2key: raw 16-byte MD5(utf8)
    static byte[] md5raw(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // password sent after PreLogin = MD5hex(md5_password + server_key); an uppercase-hex md5 is also accepted
    static boolean checkPassword(String sent, String md5, String key) {
        if (sent == null || md5 == null || key == null) return false;
        sent = sent.toLowerCase();
        return sent.equals(md5hex(md5.toLowerCase() + key)) || sent.equals(md5hex(md5.toUpperCase() + key));
    }

    // AES key of every encrypted payload: MD5raw(server_key + md5_password)
    static byte[] secret(String key, String md5) {
        return md5raw(key + md5.toLowerCase());
    }

    static String newKey() {
        byte[] b = new byte[8];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static byte[] aes(byte[] data, byte[] key) {
        try {
            Cipher c = Cipher.getInstance(CIPHER);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] gzip(byte[] data, int from, int to) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(bo)) {
                z.write(data, from, to - from);
            }
            return bo.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    static byte[] unb64(String s) {
        return Base64.getMimeDecoder().decode(s);
    }

    // LoginResult strings and CheckAndDownloadTable rows: Base64(AES(utf8)); "" stays ""
    static String encText(String text, byte[] secret) {
        return text == null || text.isEmpty() ? "" : b64(aes(text.getBytes(StandardCharsets.UTF_8), secret));
    }

    // DownloadFile section of a report DB: Base64(AES(gzip(raw[from:to]))), each section on its own
    static String encDbSection(byte[] raw, int from, int to, byte[] secret) {
        return b64(aes(gzip(raw, from, to), secret));
    }

    // DownloadFile section of a report image: plain Base64
    static String encImageSection(byte[] raw, int from, int to) {
        byte[] b = new byte[to - from];
        System.arraycopy(raw, from, b, 0, b.length);
        return b64(b);
    }

    // timestamps in JSON: yyyy-MM-ddTHH:mm:ss
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    // DATETIME cells of ExecuteSql go out as yyyy/MM/dd HH:mm:ss (java.util.Date.parse on the client)
    static String sqlDate(Object v) {
        if (v == null) return "1900/01/01 00:00:00";
        return v.toString().replace('-', '/').replace('T', ' ');
    }

    // the client re-posts any body holding the bare text server_key followed by a colon; escape that colon
    static String scrub(String body) {
        return body.replace("server_key:", "server_key\\u003a");
    }
}
