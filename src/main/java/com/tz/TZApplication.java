package com.tz;

import android.app.Application;

import com.google.gson.Gson;
import com.tz.login.TZLoginUserModel;
import com.tz.model.CategoryModel.TZCategoryModel;
import com.tz.model.ContactModel.TZContactModel;
import com.tz.model.ReportModel.TZDBBaseModel;
import com.tz.model.ReportModel.TZImageModel;
import com.tz.model.ReportModel.TZReportModel;
import com.tz.model.TZServerModel;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZConfig;
import com.tz.util.TZDBProvider;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;
import com.valtavo.VPNPresenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide app delegate: the current session, its web clients, the two local databases and
 * the worker pool. TZUtil reads the instance in its static fields, so it is set first in onCreate.
 */
public class TZApplication extends Application {

    public interface TZLoginOKCallback {
        void LoginOkToReportByApplication(TZServerUserModel serverUserModel);
    }

    private static TZApplication _instance;

    public WebApiClient client;
    public WebApiClient vpn_check_client;
    public TZDBProvider main_db;     //服务器列表、登录用户
    public TZDBProvider user_db;     //当前用户的报表缓存
    public ExecutorService pool;
    public TZServerUserModel server_user_model;    //null: 未登录
    public CrashHandler crashHandler;
    public double deviceSize;
    public VPNPresenter _presenter;

    public static TZApplication get_instance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        pool = Executors.newCachedThreadPool();
        crashHandler = new CrashHandler();
    }

    /**
     * Internal storage (no permission needed), or the app's folder on external storage. Ends with "/".
     */
    public String get_store_folder(boolean sd_card) {
        return (sd_card ? getExternalFilesDir(null) : getFilesDir()).getAbsolutePath() + "/";
    }

    /**
     * Opens main_db; a new file gets its tables, and the server table the OEM file's initial servers.
     */
    public void _init_db() {
        if (main_db != null) {
            return;
        }
        main_db = new TZDBProvider(get_store_folder(false) + TZConfig.MAIN_DB_FILE_NAME, 0, false);
        if (!main_db.IsTableExist(TZLoginUserModel.TABLE_NAME)) {
            main_db.Exec(TZLoginUserModel.s_get_create_table_sql());
        }
        if (!main_db.IsTableExist("server")) {
            main_db.Exec("CREATE TABLE server (name TEXT, ip TEXT, port INTEGER)");
            for (TZServerModel server : TZUtil.s_ome_model.ar_server) {
                main_db.InsertOrUpdateRow("INSERT INTO server (name, ip, port) VALUES (?, ?, ?)",
                        new Object[]{server.show_name(), server.server_ip, server.server_port});
            }
        }
    }

    /**
     * Installs the session, opens the user's cache DB in its document folder, then hands over to cb.
     */
    public void OnLoginOk(TZLoginOKCallback cb, TZServerUserModel model) {
        server_user_model = model;
        if (user_db != null) {
            user_db.colse_db();
        }
        user_db = new TZDBProvider(model.document_dir + TZConfig.USER_DB_FILE_NAME, 0, false);
        _create_table(TZCategoryModel.TABLE_NAME, TZCategoryModel.s_get_create_table_sql(), null);
        _create_table("tbl_report", new TZReportModel().s_get_create_table_sql(), TZReportModel.s_get_create_index_sql());
        _create_table("tbl_db", TZDBBaseModel.s_get_create_table_sql(), TZDBBaseModel.s_get_create_index_sql());
        _create_table("tbl_image", TZImageModel.s_get_create_table_sql(), TZImageModel.s_get_create_index_sql());
        _create_table(TZContactModel.TABLE_NAME, TZContactModel.s_get_create_table_sql(), null);
        cb.LoginOkToReportByApplication(model);
    }

    private void _create_table(String table_name, String create_sql, String index_sql) {
        if (!user_db.IsTableExist(table_name)) {
            user_db.Exec(create_sql);
            if (index_sql != null) {
                user_db.Exec(index_sql);
            }
        }
    }

    /**
     * A response carried a new server key: the session's passwords are derived again from it.
     */
    public void SetServerKey(String server_key) {
        if (server_user_model != null) {
            server_user_model.set_server_key(server_key);
        }
    }

    /**
     * Tells the server (online sessions only), leaves the VPN and closes the user's DB.
     */
    public void logout() {
        if (server_user_model != null && server_user_model.online_mode && client != null) {
            WebApiClient.LogoutInput input = new WebApiClient.LogoutInput();
            input.user_name = server_user_model.user_name;
            input.password = server_user_model.web_password;
            input.login_record_id = server_user_model.login_record_id;
            client.Logout(input, new WebApiClient.WebApiCallback() {
                @Override
                public void OnSuccess(Gson gson, String result) {
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
        if (_presenter != null) {
            _presenter.vpnLogout();
            _presenter = null;
        }
        server_user_model = null;
        if (user_db != null) {
            user_db.colse_db();
        }
    }
}
