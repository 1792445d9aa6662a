/*
 * Wraps a fixed set of server actions as asynchronous HTTP calls and defines the request and
 * response shapes they exchange. Each public action method builds a URL, either `_base_url` plus
 * the action name or a full address, and passes the input object to a new
 * `TZAsyncHttpResponseHandler`. The handler is built around one of two `AsyncHttpClient`
 * instances, a 20 s one for most calls and a 60 s one for the calls routed through `_post2` or
 * `EraseDataFinish`. Replies reach the caller through `WebApiCallback` as raw text plus a `Gson`,
 * so the caller picks the matching result class. `SheetShowDataResult` and `CellShowConfig` can
 * also parse themselves from a `JsonElement` by walking its keys by hand. `cancel` stops only the
 * 20 s client.
 */
package com.tz.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpClient;
import com.tz.login.TZLoginUserModel;
import com.tz.model.CategoryModel.TZCategoryModel;
import com.tz.model.TZCategorySimpleModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

public class WebApiClient {
    /**
     * Success hands over a `Gson` together with the raw response text rather than a decoded
     * object, so each call site decides which result class to decode into.
     */
    public interface WebApiCallback {
        void OnSuccess(Gson gson, String result);

        /**
         * Failure carries only a message string; no status code or exception object reaches the
         * caller.
         */
        void onFailure(String error);
    }

    //<editor-fold desc="PreLogin预登录">
    //<editor-fold desc="输入">
    public static class PreLoginInput {
        public String user_name;
        /**
         * The client type is preset from `TZConfig`, so a caller normally fills in only
         * `user_name`.
         */
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class PreLoginResult {
        /**
         * When `Gson` fills one of these classes, it uses the implicit no-arg constructor, so
         * field initializers run first. A reply that omits `success` therefore reads as false
         * rather than as an error.
         */
        public boolean success = false;
        /**
         * Stays null when the reply has no such key, so a caller must check for null before
         * iterating.
         */
        public ArrayList<String> child_user_name;
        public String error_message;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="Login">
    //<editor-fold desc="输入">
    public static class LoginInput {
        public String user_name = null;
        public String password = null;
        public String mac_address;//无线网卡mac地址
        public String hardware_sn;//手机硬件地址
        public String device_sn;//手机主板地址
        public String device_name;//代码给的厂商+型号名称
        public int client_id;
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
        /**
         * These three start as empty strings rather than null. `_gson` is built without
         * `serializeNulls`, so null fields would be dropped from the JSON it writes, while empty
         * strings are written out.
         */
        public String package_guid = "";
        public String create_datetime = "";
        public String source_datetime = "";
        /**
         * -1 is kept unless the caller picks a report display type.
         */
        public int client_report_type = -1;//用户选择的客户端报表显示类型,从而过滤报表
        /**
         * Starts from the cleared-gesture constant in `TZLoginUserModel`, so a login that does not
         * touch the gesture sends the cleared value.
         */
        public String gesture_password = TZLoginUserModel.GESTURE_CLEAR;//手势密码
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class LoginResult {
        public boolean success = false;
        public String custom_password;
        public String photo_file_name;
        public String error_message = null;
        public String user_cid_path;
        public String user_role;
        public boolean can_update = false;
        public boolean must_update = false;
        public String update_url = null;
        public String update_log;
        /**
         * -1 survives only if the reply lacks the key, which lets a caller tell an absent id from
         * a real 0.
         */
        public int client_id = -1;
        public int login_record_id = -1;
        public boolean user_offline = false;
        public String user_database;
        public String push_token;
        public boolean device_offline = false;
        public String license_message;
        /**
         * Stays -1 unless the server names a report to open directly after login.
         */
        public int direct_open_report_id = -1;
        public int login_times = 0;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetCategory">
    //<editor-fold desc="输入">
    public static class GetCategoryInput {
        public String user_name = null;
        public String password = null;
        public int category_id = 0;
        public int client_report_type = 0;
        /**
         * -1 is sent unless the caller sets a row count.
         */
        public int rows = -1;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class GetCategoryResult {
        public boolean success = false;
        public String error_message;
        /**
         * Left null when the reply has no `lst`, so an empty category and a missing list look
         * different.
         */
        public ArrayList<TZCategoryModel> lst = null;
        public int category_id = 0;
        public String server_key;


    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetSingleReport">
    //<editor-fold desc="输入">
    public static class GetSingleReportInput {
        public String user_name;
        public String password;
        public int report_id;
        /**
         * Boxed on purpose: a null `Boolean` is omitted by `_gson`, so the flag is sent only when
         * the caller sets it.
         */
        public Boolean ignore_thumb;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class GetSingleReportResult {
        public boolean success = false;
        public String error_message;
        /**
         * Carries one report in the same simple model that `GetReportResult.lst` uses for lists.
         */
        public TZCategorySimpleModel.TZReportSimpleModel report;
        public String server_key;
        public int report_id = 0;

    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetReport">
    //<editor-fold desc="输入">
    public static class GetRecordInput {
        public String user_name;
        public String password;
        public int category_id;
        /**
         * `page` and `rows` travel as a pair, and `GetReportResult` has matching `page`, `rows`
         * and `count` fields.
         */
        public int page;
        public int rows;
        public int client_report_type = 0;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class GetReportResult {
        public String error_message;
        public ArrayList<TZCategorySimpleModel.TZReportSimpleModel> lst;
        /**
         * `count` is 0 unless the reply sets it; `page` and `rows` sit next to it in the reply.
         */
        public int count = 0;
        public int page = 0;
        public int rows = 0;
        public boolean success = false;
        public String server_key;
    }

    /**
     * Describes one source table: how many uploads it has had, the time of the last one, its size,
     * and per-field settings.
     */
    public static class SourceTableConfig {
        public int source_table_id;
        public int upload_times;
        /**
         * A `Date` field goes through the Date adapters registered on `_gson`, not through
         * `Gson`'s default date format.
         */
        public Date last_upload_datetime;
        public int size;
        public List<TZFieldConfig> field_config = null;
    }

    public static class TZFieldConfig {
        public String name;
        public String display_name;
        /**
         * Defaults to `"String"` when the server omits the type name.
         */
        public String type_name = "String";
        public String expression;
        public boolean x_field;
        public boolean current_db_field;
        /**
         * Null by default; a field with no row entries keeps `row_power` null rather than an empty
         * list.
         */
        public LinkedList<TZFieldPower> row_power = null;
    }

    public static class TZFieldPower {
        public int cid;
        public String cid_path;
        public String section_value;
        public boolean db_value;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetReportByCategoryIds">
    //<editor-fold desc="输入">
    public static class GetReportByCategoryIdsInput {
        public String user_name;
        public String password;
        /**
         * Several category ids travel in this one string field, built by the caller.
         */
        public String category_ids;
        public int client_report_type;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetReportByIds">
    //<editor-fold desc="输入">
    public static class GetReportByIdsInput {
        public String user_name;
        public String password;
        public String report_ids;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetSimpleReport">
    //<editor-fold desc="输入">
    public static class GetSimpleReportInput {
        public String user_name;
        public String password;
        public int category_id;
        public int client_report_type;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetReportWithAllLink">
    //<editor-fold desc="输入">
    public static class GetReportWithAllLinkInput {
        public String user_name;
        public String password;
        public int report_id;
        /**
         * Sent as one string, in the same way as `category_ids` and `report_ids` above.
         */
        public String exist_report_ids;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="Logout">
    //<editor-fold desc="输入">
    public static class LogoutInput {
        public String user_name;
        public String password;
        public int login_record_id;
        /**
         * A logout sends back the `login_record_id` that the login reply supplied.
         */
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
    }
    //</editor-fold>

    //<editor-fold desc="返回">
    public static class LogoutResult {
        public String error_message;
        public boolean success = false;
        public int login_record_id = 0;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="UpdatePushToken">
    //<editor-fold desc="输入">
    public static class UpdatePushTokenInput {
        public String push_token;
        public int client_id;
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
        /**
         * Carries its own server address string, separate from this client's `_base_url`.
         */
        public String server_ip_port;
    }
    //</editor-fold>

    //<editor-fold desc="返回">
    public static class UpdatePushTokenResult {
        public boolean success = false;
        public int client_id = -1;
        public String error_message;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="PushReply">
    //<editor-fold desc="输入">
    public static class PushReplyInput {
        /**
         * A push reply is identified by `record_id` alone plus the client type; no user
         * credentials are sent.
         */
        public int record_id;
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class PushReplyResult {
        public boolean success = false;
        public int record_id = -1;
        public String error_message;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="GetContactList">
    //<editor-fold desc="输入">
    public static class GetContactUserInput {
        public String user_name;
        public String password;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class GetModelResult {
        public boolean success = false;
        public String error_message;
        /**
         * Elements are typed as `Object`. `Gson` decodes JSON objects into maps, arrays into lists
         * and numbers into `Double`, so callers must convert each element themselves.
         */
        public List<Object> lst;
        public int count = 0;
        public int page = 0;
        public int rows = 0;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="CheckUpdate">
    //<editor-fold desc="输入">
    public static class CheckUpdateInput {
        public String user_name;
        public String password;
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
        public int client_id;
        /**
         * These three values repeat the package fields of `LoginInput`, so the same package
         * details can be checked without logging in again.
         */
        public String package_guid;//打包guid
        public String create_datetime;//打包日期
        public String source_datetime;//共享模块源码修改日期
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class CheckUpdateResult {
        public boolean success = false;
        public String error_message;
        public boolean can_update = false;
        public String update_log;
        public String update_url;
        public int client_id;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="AddFeedback">
    //<editor-fold desc="输入">
    public static class AddFeedbackInput {
        public String user_name;
        public String password;
        public String content;
        /**
         * 0 is sent unless the caller sets `original_id`.
         */
        public int original_id = 0;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class AddResult {
        public boolean success = false;
        public int id = -1;
        public String error_message;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="DownloadDesign">
    //<editor-fold desc="输入">
    public static class DownloadDesignInput {
        public String user_name;
        public String password;
        public int report_id;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class DownloadDesignResult {
        public boolean success = false;
        public String design;
        public String error_message;
        /**
         * -1 unless echoed back, letting a reply be tied to its report.
         */
        public int report_id = -1;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="DownloadFile">
    //<editor-fold desc="输入">
    public static class DownloadFileInput {
        public String user_name;
        public String password;
        public int report_id;
        /**
         * Null by default, and omitted from the request JSON by `_gson` unless the caller sets a
         * section.
         */
        public FileSectionModel file_section = null;
    }

    /**
     * One section of a larger file: a target, a name, a position `index`, a byte range `start_pos`
     * to `end_pos`, and a `size` that stays -1 until known.
     */
    public static class FileSectionModel {
        public int target_type = 0;
        public int target_id = 0;
        public String name;
        public String local_file;
        public int index = 0;
        public int size = -1;
        public int start_pos = 0;
        public int end_pos = 0;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class DownloadFileResult {
        public boolean success = false;
        public FileSectionModel file_section = null;
        /**
         * The section body arrives as a string field of the JSON reply, not as a separate binary
         * stream.
         */
        public String section_content;
        public String error_message;
        public int report_id = 0;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="DownloadUserPhoto">
    //<editor-fold desc="输入">
    public static class DownloadUserPhotoInput {
        public String user_name;
        /**
         * Separates the requesting account (`user_name`) from the account whose photo is wanted.
         */
        public String target_user_name;
        public String password;
        public String photo_file_name;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class DownloadUserPhotoResult {
        public boolean success = false;
        public String photo_content;
        public String user_name;
        public String error_message;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="UploadUserPhoto">
    //<editor-fold desc="输入">
    public static class UploadUserPhotoInput {
        public String user_name;
        public String password;
        /**
         * The photo travels as a string inside the JSON body, the same way
         * `DownloadUserPhotoResult.photo_content` returns it.
         */
        public String photo_content;
        public String photo_file_name;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class UploadUserPhotoResult {
        public boolean success = false;
        public String user_name;
        public String error_message;
        public String server_key;
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="ChangePasswordByAndroid">
    //<editor-fold desc="输入">
    public static class ChangePasswordInput {
        public String user_name;
        public String password;
        public String new_password;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class ChangePasswordResult {
        public boolean success = false;
        public String error_message;
        public String server_key;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="LoginAfterTimeout">
    //<editor-fold desc="输入">
    public static class LoginAfterTimeoutInput {
        public String user_name;
        public String password;
    }
    //</editor-fold>

    //<editor-fold desc="返回">
    public static class UniversalResult {
        public boolean success = false;
        public String error_message;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="EraseDataFinish">
    //<editor-fold desc="输入">
    public static class EraseDataFinishInput {
        public int client_id;
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
        /**
         * 0 by default; this is unlike `CheckDeviceInput.index`, which defaults to -1.
         */
        public int index = 0;
    }

    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="CheckDevice">
    //<editor-fold desc="输入">
    public static class CheckDeviceInput {
        /**
         * The same four device identifiers that `LoginInput` carries; this check sends no user
         * name or password.
         */
        public String mac_address;
        public String hardware_sn;
        public String device_sn;
        public String device_name;
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
        /**
         * -1 unless the caller sets an index; `CheckDeviceResult.index` carries an index back.
         */
        public int index = -1;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class CheckDeviceResult {
        public boolean success = false;
        public String error_message;
        public boolean used = false;
        public int client_id;
        public int index;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="CheckAndDownloadTable">
    //<editor-fold desc="输入">
    public static class CheckAndDownloadTableInput {
        public String user_name;
        public String password;
        public int report_id;
        public int source_table_id;
        public String key_field_name;
        public String edit_field_name;
        /**
         * The client's current keys and edit values travel as single strings, bounded by the
         * `begin_key` to `end_key` range.
         */
        public String client_keys;
        public String client_edits;
        public int begin_key;
        public int end_key;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class CheckAndDownloadTableResult {
        public boolean success = false;
        /**
         * `finish` is separate from `success`: a successful reply can still report that the work
         * is not finished.
         */
        public boolean finish = false;
        public String error_message;
        public int report_id;
        public int source_table_id;
        public int begin_key;
        public int end_key;
        public String key_field_name;
        public String edit_field_name;
        /**
         * New rows, edited rows and deleted keys each come back as one string; the caller parses
         * them.
         */
        public String new_rows;
        public String edit_rows;
        public String delete_keys;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="CheckServer">
    //<editor-fold desc="输入">
    public static class CheckServerInput {
        public int client_type = TZConfig.CLIENT_PROGRAME_TYPE_ANDROID;
    }
    //</editor-fold>
    //</editor-fold>

    public static class CheckResult {
        public boolean success = false;
        public String result_message;
        public String error_message;
    }

    //<editor-fold desc="VPNAccountCheck">
    //<editor-fold desc="输入">
    public static class VPNAccountCheckInput {
        public String username;
        public String password;
    }
    //</editor-fold>

    //<editor-fold desc="返回">
    public static class VPNAccountCheckResult {
        /**
         * The only result here with no boolean success flag; the outcome is in the `status`
         * string.
         */
        public String status;
        public String message;
        public String deptno;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="BuildSequenceSelector">
    //<editor-fold desc="输入">
    public static class BuildSequenceSelectorInputBase {
        public String user_name;
        public String password;
        public String user_database;
        public int report_id;
        public int source_table_id;
        public String sql_where_seach_table;
        public int column;
        /**
         * These selector lists start null and are left out of the request JSON unless filled.
         */
        public ArrayList<String> lst_selector_x_all = null;
        public ArrayList<String> lst_selector_x_name = null;
        public HashMap<String, String> dict_variable;
        public ArrayList<ArrayList<String>> lst_selector_value_text;
    }

    /**
     * String-based variant: values and order are plain strings, plus a row number and optional
     * selected rows.
     */
    public static class BuildSequenceSelectorInput extends BuildSequenceSelectorInputBase {
        public int row;
        public ArrayList<String> lst_selector_x_order;
        public ArrayList<ArrayList<String>> lst_selector_value;
        public ArrayList<Integer> lst_selected_row = null;
    }

    /**
     * Typed variant: values are `Object`, with per-column order and SQLite type enums and sets of
     * used values.
     */
    public static class BuildSequenceSelectorInput2 extends BuildSequenceSelectorInputBase {
        public HashSet<Object> used_value;
        public ArrayList<EnumFieldOrder> lst_selector_x_order;
        public ArrayList<HashSet<Object>> lst_used_value;
        public ArrayList<EnumSqliteFieldType> lst_selector_x_type;
        public ArrayList<ArrayList<Object>> lst_selector_value;
    }

    //</editor-fold>

    //<editor-fold desc="返回">
    public static class BuildSequenceSelectorResultBase {
        public boolean success = false;
        public int source_table_id;
        public String sql_where_select_x;
        public String error_message;
        public String server_key;

    }

    public static class BuildSequenceSelectorResult extends BuildSequenceSelectorResultBase {
        public ArrayList<Integer> lst_selected_row;
        public ArrayList<ArrayList<String>> lst_selector_value;
    }

    public static class BuildSequenceSelectorResult2 extends BuildSequenceSelectorResultBase {
        public ArrayList<ArrayList<Object>> lst_selector_value;
        public ArrayList<HashSet<Object>> lst_used_value;
        /**
         * `report_id` and `column` are returned together with the values and used-value sets.
         */
        public int report_id;
        public int column;
    }

    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="ExecuteSql">
    public static class ExecuteSqlInput {
        public String user_name;
        public String password;
        public String user_database;
        public String sql;
        public int report_id;
        public int source_table_id;
        /**
         * The upload count is sent in the request and returned in `ExecuteSqlResult` next to
         * `data_no_change`.
         */
        public int table_upload_times;
        public HashMap<String, String> dict_variable;
    }

    public static class ExecuteSqlResult {
        public boolean success = false;
        /**
         * Three lists of field names, field types and values, each null when the reply omits it.
         */
        public ArrayList<String> lst_field_name = null;
        public ArrayList<String> lst_field_type = null;
        public ArrayList<String> lst_field_value = null;
        public String error_message;
        public String server_key;
        public int source_table_id;
        public int table_upload_times;
        public boolean data_no_change;
    }
    //</editor-fold>

    //<editor-fold desc="ClearDBCache">
    public static class ClearDBCacheInput {
        public String user_name;
        public String password;
        public int report_id;
        /**
         * Table ids are sent as a list and returned in `ClearDBCacheResult.lst_table_id`.
         */
        public ArrayList<Integer> lst_table_id;
    }

    public static class ClearDBCacheResult {
        public boolean success = false;
        public ArrayList<Integer> lst_table_id = null;
        public String error_message;
        public String server_key;
        public int report_id;
    }
    //</editor-fold>

    //<editor-fold desc="GetInputSqlParameter">
    public static class InputParameter {
        public String user_name;
        public String password;
        public String user_database;
        public int report_id;
        public int table_id;
        public String variable_name;
        /**
         * Client-entered values are sent by name in a string map, next to the single `user_input`
         * text.
         */
        public HashMap<String, String> dict_client_input;
        public String user_input;
    }

    public static class InputParameterResult {
        public boolean success = false;
        public String error_message;
        public String default_key;
        public String default_value;
        public String server_key;
        public int source_table_id;
        public int table_upload_times;
        public int variable_type;
        /**
         * Two parallel string lists, `lst_key` and `lst_value`, plus a single default key and
         * value.
         */
        public ArrayList<String> lst_key;
        public ArrayList<String> lst_value;
        public boolean data_no_change;
    }

    //</editor-fold>

    //<editor-fold desc="SheetShowData">
    public static class SheetShowDataInput {
        public String user_name;
        public String password;
        public String user_database;
        public int report_id;
        public int source_table_id;
        public int page_index;
        public int component_id;
        public HashMap<String, String> dict_variable;
    }

    /**
     * Can be filled by its own `ParseJson`, which walks the JSON keys by hand instead of using
     * `Gson` reflection. This matters for the two-dimensional arrays and the integer-keyed maps
     * below.
     */
    public static class SheetShowDataResult {
        public boolean success = false;
        public String error_message;
        public String server_key;

        public int page_index;
        public int report_id;
        public int component_id;
        public int source_table_id;
        /**
         * Row-major grid: the outer list holds rows and each inner list holds that row's cells.
         */
        public ArrayList<ArrayList<CellShowConfig>> ar2_show_config;//二维配置
        public ArrayList<ArrayList<String>> ar2_text;//二维文本显示
        /**
         * Map keys come from JSON object keys, which are strings, and are converted to `Integer`
         * while parsing.
         */
        public HashMap<Integer, Integer> dict_column_width;
        public HashMap<Integer, Integer> dict_row_height;

        /**
         * Matches one top-level key and sets the field it names. Unknown keys are ignored.
         * `getAsInt`, `getAsBoolean` and `getAsString` throw on values of the wrong kind, and
         * nothing here catches those throws for scalar keys.
         */
        protected void _parse_key_value(String key_name, JsonElement key_value) {
            if (key_name.equals("success"))
                success = key_value.getAsBoolean();
            else if (key_name.equals("error_message"))
                error_message = key_value.getAsString();
            else if (key_name.equals("server_key"))
                server_key = key_value.getAsString();
            else if (key_name.equals("report_id"))
                report_id = key_value.getAsInt();
            else if (key_name.equals("page_index"))
                page_index = key_value.getAsInt();
            else if (key_name.equals("component_id"))
                component_id = key_value.getAsInt();
            else if (key_name.equals("source_table_id"))
                source_table_id = key_value.getAsInt();
            else if (key_name.equals("ar2_text")) {//二维数组
                // A non-array value leaves `ar2_text` null rather than empty.
                if (key_value.isJsonArray()) {
                    ar2_text = new ArrayList<ArrayList<String>>();
                    for (JsonElement jL1 : key_value.getAsJsonArray()) {//一维数组，第一层为行
                        // Rows that are not arrays are skipped, so every following row moves up
                        // one index in `ar2_text`.
                        if (jL1.isJsonArray()) {//一维数据
                            ArrayList<String> ar_text = new ArrayList<String>();
                            for (JsonElement jL2 : jL1.getAsJsonArray()) {
                                try {
                                    // `JsonNull`'s text is `"null"`, while a JSON string `"null"`
                                    // prints with its quotes, so only a real JSON null becomes an
                                    // empty cell. That keeps column positions intact.
                                    if (jL2 == null || jL2.toString().equals("null"))
                                        ar_text.add("");
                                    else {
                                        // A nested object, or an array that does not hold exactly
                                        // one element, makes `getAsString` throw. The catch below
                                        // then adds nothing, so `["a",{},"b"]` yields `["a","b"]`.
                                        ar_text.add(jL2.getAsString());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                            // Each row is added even if all of its cells failed, so the row count
                            // matches the JSON array rows that are arrays.
                            ar2_text.add(ar_text);
                        }
                    }
                }
            } else if (key_name.equals("ar2_show_config")) {//二维数组
                if (key_value.isJsonArray()) {
                    ar2_show_config = new ArrayList<ArrayList<CellShowConfig>>();
                    for (JsonElement jL1 : key_value.getAsJsonArray()) {//一维数组，第一层为行
                        if (jL1.isJsonArray()) {//一维数据
                            ArrayList<CellShowConfig> ar_show_config = new ArrayList<CellShowConfig>();
                            for (JsonElement jL2 : jL1.getAsJsonArray()) {
                                try {
                                    // A JSON null cell is kept as a null placeholder, so the
                                    // config grid lines up with `ar2_text` cell by cell.
                                    if (jL2 == null || jL2.toString().equals("null"))
                                        ar_show_config.add(null);
                                    else {
                                        CellShowConfig show_config = new CellShowConfig();
                                        // The return value is ignored: a cell that is not an
                                        // object still gets a default `CellShowConfig` (spans 1,
                                        // `ValueIndex` -1) rather than null.
                                        show_config.ParseJson(jL2);
                                        ar_show_config.add(show_config);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            ar2_show_config.add(ar_show_config);
                        }
                    }
                }
            } else if (key_name.equals("dict_column_width")) {
                // The map is created before the type check, so a non-object value gives an empty
                // map, whereas the array keys above stay null.
                dict_column_width = new HashMap<Integer, Integer>();
                if (key_value.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> value : key_value.getAsJsonObject().entrySet()) {
                        JsonElement value_tmp = value.getValue();
                        String key = value.getKey();

                        // A key such as `"3"` becomes 3. A non-numeric key throws
                        // `NumberFormatException`, which is uncaught here and stops `ParseJson`
                        // part way, leaving later keys at their defaults.
                        dict_column_width.put(Integer.valueOf(key), value_tmp.getAsInt());
                    }
                }
            } else if (key_name.equals("dict_row_height")) {
                dict_row_height = new HashMap<Integer, Integer>();
                if (key_value.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> value : key_value.getAsJsonObject().entrySet()) {
                        JsonElement value_tmp = value.getValue();
                        String key = value.getKey();

                        dict_row_height.put(Integer.valueOf(key), value_tmp.getAsInt());
                    }
                }
            }
        }

        /**
         * Walks the object's entries and passes each non-null value to `_parse_key_value`, so a
         * JSON null keeps the field's default. The local `success` shadows the field and reports
         * only whether the input was a JSON object. It is true even if no key matched, false for
         * null or non-object input, and it says nothing about the server's `success`.
         */
        public boolean ParseJson(JsonElement jO) {
            boolean success = false;

            if (jO != null && jO.isJsonObject()) {
                for (Map.Entry<String, JsonElement> skvp : jO.getAsJsonObject().entrySet()) {
                    JsonElement skvp_value = skvp.getValue();
                    String skvp_key = skvp.getKey();

                    if (!skvp_value.isJsonNull())
                        _parse_key_value(skvp_key, skvp_value);
                }
                success = true;
            }

            return success;
        }
    }

    /**
     * Layout of one grid cell: position, real spans, merge factors, the cell value and its index.
     * Filled by its own `ParseJson`.
     */
    public static class CellShowConfig {
        public int Column;
        public int Row;
        public int RealColumnSpan = 1;
        public int RealRowSpan = 1;
        public String ActualValue;
        public int ValueIndex = -1;
        public int RowNumber = -1;
        public int CombinX = 1;
        public int CombinY = 1;

        /**
         * No key in `_parse_key_value` sets this list, so `ParseJson` leaves it null.
         */
        public ArrayList<String> LstSelectValue;


        // 在生成器构建时，自动根据合并大小的正负，翻译为实体表格的正确大小
        public int GetShowColumnCount() {
            // A positive `CombinX` multiplies the real span, so `CombinX` 2 with `RealColumnSpan`
            // 3 gives 6. Zero or negative is taken as an absolute count, so -4 gives 4 and 0 gives
            // 0.
            int count = 0;
            if (this.CombinX > 0)
                count = this.CombinX * this.RealColumnSpan;
            else
                count = -this.CombinX;
            return count;
        }

        public int GetShowRowCount() {
            // Same rule as the column count: `CombinY` 1 with `RealRowSpan` 2 gives 2, and
            // `CombinY` -3 gives 3.
            int count = 0;
            if (this.CombinY > 0)
                count = this.CombinY * this.RealRowSpan;
            else
                count = -this.CombinY;
            return count;
        }


        /**
         * Same walk as `SheetShowDataResult.ParseJson`: null values are skipped, and the result is
         * true for any JSON object whatever keys it holds.
         */
        public boolean ParseJson(JsonElement jO) {
            boolean success = false;

            if (jO != null && jO.isJsonObject()) {
                for (Map.Entry<String, JsonElement> skvp : jO.getAsJsonObject().entrySet()) {
                    JsonElement skvp_value = skvp.getValue();
                    String skvp_key = skvp.getKey();

                    if (!skvp_value.isJsonNull())
                        _parse_key_value(skvp_key, skvp_value);
                }
                success = true;
            }

            return success;
        }

        /**
         * Keys are matched case-sensitively in their capitalized form, so a lowercase `"column"`
         * would be ignored.
         */
        protected void _parse_key_value(String key_name, JsonElement key_value) {
            if (key_name.equals("Column"))
                Column = key_value.getAsInt();
            else if (key_name.equals("Row"))
                Row = key_value.getAsInt();
            else if (key_name.equals("RealColumnSpan"))
                RealColumnSpan = key_value.getAsInt();
            else if (key_name.equals("RealRowSpan"))
                RealRowSpan = key_value.getAsInt();
            else if (key_name.equals("ActualValue"))
                ActualValue = key_value.getAsString();
            else if (key_name.equals("ValueIndex"))
                ValueIndex = key_value.getAsInt();
            else if (key_name.equals("RowNumber"))
                RowNumber = key_value.getAsInt();
            else if (key_name.equals("CombinX"))
                CombinX = key_value.getAsInt();
            else if (key_name.equals("CombinY"))
                CombinY= key_value.getAsInt();
        }
    }

    //</editor-fold>

    public WebApiClient(String ip, int port) {
        _base_url = "http://" + ip + ":" + port + "/api/tz/";
        // 20 s timeout for ordinary actions sent through `_post`.
        _client.setTimeout(20 * 1000);
        // 60 s timeout for the actions routed through `_post2` and for `EraseDataFinish`.
        _client2.setTimeout(60 * 1000);
    }

    public WebApiClient(String ip_port) {
        _base_url = ip_port + "/api/tz/";
        _client.setTimeout(20 * 1000);
        _client2.setTimeout(60 * 1000);
    }

    /**
     * Both adapters are registered for `Date`, so `Date` fields such as `last_upload_datetime` go
     * through them whenever this `Gson` handles them. No `serializeNulls` is set, so null fields
     * are left out of the JSON it writes.
     */
    protected Gson _gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new WebDateSerializer())
            .registerTypeAdapter(Date.class, new WebDateDeserializer())
            .create();
    protected String _base_url = "";
    /**
     * Field initializers run before a constructor body, so both clients already exist when the
     * constructors set their timeouts.
     */
    private AsyncHttpClient _client = new AsyncHttpClient();
    private AsyncHttpClient _client2 = new AsyncHttpClient();

    /**
     * Hands out the same `Gson`, with its `Date` adapters, that each response handler is built
     * with.
     */
    public Gson getGson() {
        return _gson;
    }

    /**
     * Changes only the 20 s client. Calls on the 60 s client keep their timeout.
     */
    public void SetTimeOut(int time_out) {
        if (_client != null)
            _client.setTimeout(time_out);
    }

    public void CheckDevice(CheckDeviceInput input, String sever_ip, WebApiCallback callback) {
        // Builds the full address from `sever_ip` (host and port, without scheme) with
        // `"/api/TZ/"` and does not use `_base_url`. It runs on the 20 s client.
        final String url = "http://" + sever_ip + "/api/TZ/CheckDevice";
        _post_full_url(url, input, callback,_client);
    }

    public void EraseDataFinish(EraseDataFinishInput input, String sever_ip,WebApiCallback callback) {
        // Same direct address form as `CheckDevice`, but sent on the 60 s client.
        final String url = "http://" + sever_ip + "/api/TZ/EraseDataFinish";
        _post_full_url(url, input, callback,_client2);
    }

    public void CheckServer(CheckServerInput input, WebApiCallback callback) {
        _post("CheckServer", input, callback);
    }

    public void UploadUserPhoto(UploadUserPhotoInput input, WebApiCallback callback) {

        _post("UploadUserPhoto", input, callback);
    }

    public void DownloadUserPhoto(DownloadUserPhotoInput input, WebApiCallback callback) {
        _post("DownloadUserPhoto", input, callback);
    }

    public void LoginAfterTimeout(LoginAfterTimeoutInput input, WebApiCallback callback) {
        _post("LoginAfterTimeout", input, callback);
    }

    public void ChangePassword(ChangePasswordInput input, WebApiCallback callback) {

        // The server action name differs from the method name; the method name alone does not give
        // the URL.
        _post("ChangePasswordByAndroid", input, callback);
    }


    public void PreLogin(PreLoginInput input, WebApiCallback callback) {
        _post("PreLogin", input, callback);
    }

    public void Login(LoginInput input, WebApiCallback callback) {
        _post("Login", input, callback);
    }

    public void Logout(LogoutInput input, WebApiCallback callback) {
        _post("Logout", input, callback);
    }

    public void GetCategory(GetCategoryInput input, WebApiCallback callback) {
        _post("GetCategory", input, callback);
    }

    public void GetSingleReport(GetSingleReportInput input, WebApiCallback callback) {
        _post("GetSingleReport", input, callback);
    }

    public void GetReport(GetRecordInput input, WebApiCallback callback) {
        // Takes a `GetRecordInput`; the reply fields match `GetReportResult`.
        _post("GetReport", input, callback);
    }

    public void GetReportByCategoryIds(GetReportByCategoryIdsInput input, WebApiCallback callback) {
        _post("GetReportByCategoryIds", input, callback);
    }

    public void GetReportByIds(GetReportByIdsInput input, WebApiCallback callback) {
        _post("GetReportByIds", input, callback);
    }

    public void DownloadDesign(DownloadDesignInput input, WebApiCallback callback) {

        // Routed through `_post2`, so it gets the 60 s timeout rather than 20 s.
        _post2("DownloadDesign", input, callback);
    }

    public void DownloadFile(DownloadFileInput input, WebApiCallback callback) {

        // Also uses the 60 s client; each call asks for the section named in `input.file_section`.
        _post2("DownloadFile", input, callback);
    }

    public void CheckAndDownloadTable(CheckAndDownloadTableInput input, WebApiCallback callback) {

        _post("CheckAndDownloadTable", input, callback);
    }

    public void UpdatePushToken(UpdatePushTokenInput input, WebApiCallback callback) {
        _post("UpdatePushToken", input, callback);
    }

    public void PushReply(PushReplyInput input, WebApiCallback callback) {
        _post("PushReply", input, callback);
    }

    public void GetContactList(GetContactUserInput input, WebApiCallback callback) {
        _post("GetContactList", input, callback);
    }

    public void CheckUpdate(CheckUpdateInput input, WebApiCallback callback) {
        _post("CheckUpdate", input, callback);
    }

    public void AddFeedback(AddFeedbackInput input, WebApiCallback callback) {
        _post("AddFeedback", input, callback);
    }

    public void GetReportWithAllLink(GetReportWithAllLinkInput input, WebApiCallback callback) {

        // Uses the 60 s client like the download calls.
        _post2("GetReportWithAllLink", input, callback);
    }

    public void GetSimpleReport(GetSimpleReportInput input, WebApiCallback callback) {
        _post("GetSimpleReport", input, callback);
    }


    public void BuildSequenceSelector(BuildSequenceSelectorInput input, WebApiCallback callback) {
        // Both selector variants use the 60 s client and differ only in the action name and input
        // type.
        _post2("BuildSequenceSelector", input, callback);
    }

    public void BuildSequenceSelector2(BuildSequenceSelectorInput2 input, WebApiCallback callback) {
        _post2("BuildSequenceSelector2", input, callback);
    }

    public void ExecuteSql(ExecuteSqlInput input, WebApiCallback callback) {

        // Uses the 60 s client, as does `ClearDBCache` below.
        _post2("ExecuteSql", input, callback);
    }

    public void ClearDBCache(ClearDBCacheInput input, WebApiCallback callback) {
        _post2("ClearDBCache", input, callback);
    }

    public void GetInputSqlParameter(InputParameter input, WebApiCallback callback) {
        _post("GetInputSqlParameter", input, callback);
    }

    public void GetSheetShowData(SheetShowDataInput input, WebApiCallback callback) {
        // Goes through `_post` on the 20 s client, unlike the nearby SQL calls.
        _post("GetSheetShowData", input, callback);
    }

    public void VPNAccountCheck(VPNAccountCheckInput input, WebApiCallback callback) {
        try {
            // query values are encoded so that special characters cannot break the URL
            String query = "username=" + URLEncoder.encode(String.valueOf(input.username), "UTF-8")
                    + "&password=" + URLEncoder.encode(String.valueOf(input.password), "UTF-8");
            String url_str;
            // The flag in `TZUtil.s_ome_model` picks which of its two configured check addresses
            // is used; `_base_url` is not involved.
            if (TZUtil.s_ome_model.yyt_release)
                url_str = TZUtil.s_ome_model.yyt_vpn_check_url + "/login?" + query;
            else
                url_str = TZUtil.s_ome_model.vpn_check_url + "/login?" + query;

            // Built the same way as in `_post_full_url`, but it is not posted; the request below
            // is a GET on the 20 s client.
            TZAsyncHttpResponseHandler r = new TZAsyncHttpResponseHandler(
                    TZUtil.s_get_server_user_model(), _client, _gson, callback
            );

            // `HttpGet` is used here only to turn the string into a URI. A malformed URL throws
            // `IllegalArgumentException`, which the catch below handles.
            HttpGet g = new HttpGet(url_str);
            _client.get(g.getURI().toString(), r);
        } catch (Exception ex) {
            // Any exception on this path is only printed, and the callback is not called from
            // here.
            ex.printStackTrace();
        }
    }

    /**
     * Relative action on the 20 s client: `_base_url` plus action.
     */
    void _post(String action, Object params, WebApiCallback callback) {
        String url = _base_url + action;

        _post_full_url(url, params, callback, _client);
    }

    /**
     * Same as `_post`, but on the 60 s client.
     */
    void _post2(String action, Object params, WebApiCallback callback) {
        String url = _base_url + action;

        _post_full_url(url, params, callback, _client2);
    }

    void _post_full_url(String url, Object params, WebApiCallback callback, AsyncHttpClient client) {
        // A new handler is created for each request and reads the current server user model at
        // call time, so a later change to that model reaches only later calls.
        TZAsyncHttpResponseHandler r = new TZAsyncHttpResponseHandler(
                TZUtil.s_get_server_user_model(), client, _gson, callback
        );
        r.Post(url, params);
    }


    public void cancel() {
        // Passing true lets requests already running be interrupted. Only the 20 s client is
        // cancelled, so calls on the 60 s client carry on.
        _client.cancelAllRequests(true);
    }

}
