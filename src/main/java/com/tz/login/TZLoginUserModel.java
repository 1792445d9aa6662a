/*
 * Holds one saved login per server address and user name, stored in a SQLite table whose SQL
 * statements are built here. load_from_value_array and to_value_array map the fields to and from
 * row values in the same column order as the SELECT and INSERT statements, so all four must change
 * together. The MD5 password is stored encrypted across three columns. set_md5_password writes the
 * ciphertext, a derived hash and the server key into password1 to password3, and get_md5_password
 * rebuilds the same AES key from them to decrypt.
 */
package com.tz.login;

import android.text.TextUtils;

import com.tz.util.AES;
import com.tz.util.MD5;
import com.tz.util.TZDateTimeUtil;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.Date;

//保存到本地的数据
public class TZLoginUserModel {


    public static String TABLE_NAME = "tbl_login_user";
    /**
     * Marker for "no gesture password"; it is also TZLoginInput's default.
     */
    public static String GESTURE_CLEAR = "~";

    public String ip_port = "";
    public String name = "";
    public String vpn_user_name = "";
    public String vpn_user_password = "";
    public String password1 = "";
    public String password2 = "";
    public String password3 = "";
    public int device_id = -1;
    /**
     * 1 means the password was remembered; the login screen prefills the password only when this
     * is 1.
     */
    public int save_password = 0;
    public Date last_login_datetime = new Date();
    public String gesture_password = GESTURE_CLEAR;
    public int login_times = 0;


    /**
     * Expects at least 11 values in SELECT column order. Indexes 5 and 6 are parsed as ints, so a
     * non-numeric value throws NumberFormatException.
     */
    public void load_from_value_array(ArrayList<Object> ar_value) {
        ip_port = ar_value.get(0).toString();
        name = ar_value.get(1).toString();
        password1 = ar_value.get(2).toString();
        password2 = ar_value.get(3).toString();
        password3 = ar_value.get(4).toString();
        device_id = Integer.parseInt(ar_value.get(5).toString());
        save_password = Integer.parseInt(ar_value.get(6).toString());
        last_login_datetime = TZDateTimeUtil.s_string_to_datetime(ar_value.get(7).toString());
        gesture_password = ar_value.get(8).toString();
        vpn_user_name = ar_value.get(9).toString();
        vpn_user_password = ar_value.get(10).toString();
    }

    /**
     * Order matches the 11 placeholders of s_get_insert_or_update_sql. The date is stored as text
     * produced by TZDateTimeUtil.
     */
    public ArrayList<Object> to_value_array() {
        ArrayList<Object> ar = new ArrayList<Object>();
        ar.add(ip_port);
        ar.add(name);
        ar.add(password1);
        ar.add(password2);
        ar.add(password3);
        ar.add(device_id);
        ar.add(save_password);
        ar.add(TZDateTimeUtil.s_datetime_to_string(last_login_datetime));
        ar.add(gesture_password);
        ar.add(vpn_user_name);
        ar.add(vpn_user_password);
        return ar;
    }

    /**
     * Returns "" when any of the three parts is empty, meaning nothing was saved, or when
     * decryption throws; the error is shown through s_error.
     */
    public String get_md5_password() {
        try {
            String ciphertext = password1;
            String password = password2;
            String sever_key = password3;
            if (TextUtils.isEmpty(ciphertext) || TextUtils.isEmpty(password) || TextUtils.isEmpty(sever_key)) {
                return "";
            }

            // password2 holds the temp_key from set_md5_password, so this rebuilds the same key:
            // the first 16 characters of MD5(server key + temp_key).
            String key = MD5.MD5Encryption(sever_key + password).substring(0, 16);    //16位密钥
            return AES.Decrypt(ciphertext, key);
        } catch (Exception e) {
            TZUtil.s_error(e.getMessage());
            return "";
        }

    }

    public void set_md5_password(String md5_password, String server_key) {
        try {
            String temp_key = MD5.MD5Encryption(server_key + md5_password);
            // The 32-character MD5 hex digest is cut to its first 16 characters to give AES a
            // 16-byte key.
            String key = MD5.MD5Encryption(server_key + temp_key).substring(0, 16);        //密钥是32位，但是因为AES采用的是16位，需要截取一下
            String ciphertext = AES.Encrypt(md5_password, key);
            // The fields are assigned only after encryption succeeds, so on an exception the
            // previous values stay.
            password1 = ciphertext;
            password2 = temp_key;
            password3 = server_key;
        } catch (Exception ex) {
            TZUtil.s_error(ex.getMessage());
        }

    }

    /**
     * The primary key (ip_port, name) allows one row per user per server; the INSERT OR REPLACE
     * statement overwrites that row.
     */
    public static String s_get_create_table_sql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE ")
                .append(TABLE_NAME).append(" (")
                .append("ip_port").append(" TEXT NOT NULL, ")
                .append("name").append(" TEXT NOT NULL, ")
                .append("password1").append(" TEXT NOT NULL, ")
                .append("password2").append(" TEXT NOT NULL, ")
                .append("password3").append(" TEXT NOT NULL, ")
                .append("device_id").append(" INTEGER NOT NULL, ")
                .append("save_password").append(" INTEGER NOT NULL, ")
                .append("last_login_datetime").append(" TEXT NOT NULL, ")
                .append("gesture_password").append(" TEXT, ")
                .append("vpn_user_name").append(" TEXT, ")
                .append("vpn_user_password").append(" TEXT, ")
                .append("PRIMARY KEY (ip_port, name))");
        return sb.toString();
    }

    public static String s_get_insert_or_update_sql() {
        StringBuilder sb = new StringBuilder("INSERT OR REPLACE INTO").append(" ")
                .append(TABLE_NAME).append(" (")
                .append("ip_port").append(", ")
                .append("name").append(", ")
                .append("password1").append(", ")
                .append("password2").append(", ")
                .append("password3").append(", ")
                .append("device_id").append(", ")
                .append("save_password").append(", ")
                .append("last_login_datetime").append(", ")
                .append("gesture_password").append(", ")
                .append("vpn_user_name").append(", ")
                .append("vpn_user_password")
                .append(") VALUES (").append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?").append(")");
        return sb.toString();
    }

    public static String s_get_select_sql() {
        // Column order matches indexes 0 to 10 in load_from_value_array.
        StringBuilder sb = new StringBuilder("SELECT ").append("ip_port, name, password1, password2, password3, device_id, save_password, last_login_datetime,gesture_password, vpn_user_name, vpn_user_password FROM ").append(TABLE_NAME);
        return sb.toString();
    }

    public static String s_get_select_sql_last_login() {
        // Sorts by the stored date text, newest first; LIMIT 0, 1 keeps only the first row, so the
        // result follows time order only if that text sorts chronologically.
        return s_get_select_sql() + " ORDER BY last_login_datetime desc LIMIT 0, 1";
    }

    public static String s_get_select_sql(String ip_port, String name) {
        // Values are quoted inline after s_escape_sql doubles their single quotes.
        return s_get_select_sql() + " WHERE ip_port='" + s_escape_sql(ip_port) + "' AND name='" + s_escape_sql(name) + "'";
    }

    public static String s_get_select_sql(String gesture_password) {
        return s_get_select_sql() + " WHERE gesture_password='" + s_escape_sql(gesture_password) + "'";
    }

    // 转义SQL字符串中的单引号
    private static String s_escape_sql(String value) {
        // Doubling a quote is the SQL escape inside a quoted literal; for example, it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }

}
