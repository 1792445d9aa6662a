/*
 * Holds the session state of a user logged in to a server: the address, a local storage folder,
 * credentials derived from an MD5 password, and login and offline flags. The constructor sets
 * empty or neutral defaults. set_server_user_name builds the URL prefix, the ip_port key and the
 * per-user document folder. set_server_key derives the password sent to the server and the runtime
 * encryption key. md5_password must be set before set_server_key is called, because both derived
 * values are built from it.
 */
package com.tz.model;

import com.tz.TZApplication;
import com.tz.util.MD5;
import com.tz.util.TZConfig;
import com.tz.util.TZFileUtil;

public class TZServerUserModel {

    /**
     * 服务器根目录地址 http://127.0.0.1:80
     */
    public String url_prefix;

    /**
     * 本地存放文件目录
     */
    public String document_dir;

    /**
     * 用户名
     */
    public String user_name;

    /**
     * md5加密密码
     */
    public String md5_password;

    /**
     * 发送给服务器的密码
     */
    public String web_password;

    /**
     * 自定义密码，用于加密内容
     */
    public String custom_password;

    /**
     * 用于运行时加密密码
     */
    public byte[] secret_password;

    /**
     * value_user_photo 获取的图片文件名
     */
    public String web_photo_file_name;

    /**
     * 直接打开的报表，用于小程序或者离线时打开
     */
    public int direct_open_report_id;

    /**
     * 消息推送服务唯一标识
     */
    public String push_token;

    /**
     * 打开进来的列表类型：0普通报表，1他人报表，2收藏报表，3常用报表，4大家报表，5他人收藏，6他人常用
     */
    public int report_type;

    /**
     * 当前登陆设备ID
     */
    public int client_id;

    /**
     * vpn用户名
     */
    public String vpn_user_name;

    /**
     * 登陆记录ID
     */
    public int login_record_id;

    /**
     * 登陆类型：在线还是离线
     */
    public boolean online_mode;

    /**
     * 是否用户离线
     */
    public boolean user_offline;

    /**
     * 是否设备离线
     */
    public boolean device_offline;

    /**
     * 离线文件路径
     */
    public String user_cid_path;

    /**
     * 用户角色
     */
    public String user_role;

    /**
     * 用户连接哪个数据库
     */
    public String user_database;

    /**
     * 当前连接服务器key，用于防组织用户不同服务器用相同用户名密码登陆
     */
    public String server_key;

    /**
     * 登陆次数
     */
    public int login_times;

    /**
     * 服务器地址,IP_Port
     */
    public String ip_port;

    public TZServerUserModel(){
        url_prefix = "";
        document_dir = "";
        user_name = "";
        md5_password = "";
        web_password = "";
        custom_password = "";
        secret_password = null;
        web_photo_file_name = "";
        direct_open_report_id = 0;
        push_token = "";
        report_type = TZConfig.REPORT_TYPE_ALL;
        client_id = -1;
        login_record_id = -1;
        online_mode = true;
        user_offline = false;
        device_offline = false;
        user_cid_path = "";
        user_role = "";
        user_database = "";
        server_key = "";
        login_times = 0;
        vpn_user_name = "";


    }

    /**
     * 设置用户名
     * @param in_server_ip 服务器ip
     * @param in_server_port 服务器端口，小于等于0时ip_port使用80
     * @param in_user_name
     */
    public void set_server_user_name(String in_server_ip, int in_server_port, String in_user_name){

        // The folder comes from the application singleton, so TZApplication must be available
        // before this method is called.
        String store_folder = TZApplication.get_instance().get_store_folder(false);

        int port = 80;
        if(in_server_port > 0)
            port = in_server_port;
        url_prefix = "http://" + in_server_ip + ":" + port;
        ip_port = in_server_ip + "_" + port;
        user_name = in_user_name;

        document_dir = store_folder + in_server_ip + "_" + in_server_port + "_" + in_user_name +"/";
        TZFileUtil.s_ensure_dir_exist(document_dir);
    }

    /**
     * 设置服务器Key
     * @param in_server_key
     */
    public void set_server_key(String in_server_key){
        server_key = in_server_key;
        // Both derived values use md5_password as it is at the time of this call. If the password
        // changes later, they stay stale until this method runs again.
        web_password = MD5.MD5Encryption(md5_password + in_server_key);
        this.secret_password = MD5.MD5Encryption2key(in_server_key + md5_password);
    }
}
