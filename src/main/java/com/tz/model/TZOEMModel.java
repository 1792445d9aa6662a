/*
 * Builds the app's branding and server settings when it is constructed. It reads the raw resource
 * main as UTF-8 text, copies its top-level JSON keys into the public fields, and then splits
 * initial_server into ar_server entries. A field keeps its default when its key is absent or null.
 * The company name also sets the two VPN flags, and each custom color string is split into a
 * normal part and a pressed part. The parse has to run before the split, because the split reads
 * the initial_server value that the parse produced.
 */
package com.tz.model;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tz.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class TZOEMModel {
    public String package_guid = "";
    /**
     * A comma-separated list of host or host:port items; the constructor turns each item into one
     * ar_server entry.
     */
    public String initial_server = "server.example:9090";
    public String major_version = "";
    public String minor_version = "";
    public String create_datetime = "";
    public String source_datetime = "";
    public String company_name = "示例科技";
    public String company_full_name = "";
    public String company_web = "";
    public String company_info = "";
    public String support_phone = "";
    public String support_email = "";
    public String product_info = "";
    public String copy_right = "Copyright © 2013-2016 Example.All Rights Reserved";
    public String custom_button_name = "";
    public String custom_button_url = "";
    /**
     * Holds either one color or two colors joined by "-" (normal, then pressed); the two fields
     * below are derived from it during parsing.
     */
    public String custom_color = "";
    public String custom_color_bk_normal = "";
    public String custom_color_bk_press = "";
    public String custom_picture_color= "";
    public String custom_picture_color_normal= "";
    public String custom_picture_color_press= "";
    /**
     * Only the constructor fills this list, adding entries in the order the items appear in
     * initial_server.
     */
    public ArrayList<TZServerModel> ar_server = new ArrayList<>();//来自initial_server
    public Boolean vpn_login = false;//自动判断
    public Boolean yyt_release = false;//自动判断
    public String vpn_server = "vpn.server.example";//VPN网关
    public String vpn_check_url = "http://172.16.179.78:8080";//VPN账号验证
    public String yyt_vpn_check_url = "http://vpn.example";//VPN账号验证(yyt_release)

    public TZOEMModel(Context context) {
        try {
            //从raw读取模板配置文件
            String config_json = _read_main_config(context);
            this._parse_json(config_json);

            if (!this.initial_server.isEmpty()) {
                // Example: "a:8080,b" gives two entries, host a on port 8080 and host b on port
                // 80; name and server_ip both take the host part.
                String[] ar_ip = this.initial_server.split(",");
                for (String one_ip : ar_ip) {
                    String[] ip_port = one_ip.split(":");
                    TZServerModel serverModel = new TZServerModel();
                    // When the item is split on ':', any parts after the second are ignored.
                    if (ip_port.length > 1) {
                        serverModel.name = ip_port[0];
                        serverModel.server_ip = ip_port[0];
                        serverModel.server_port = Integer.parseInt(ip_port[1]);
                    } else {
                        serverModel.name = ip_port[0];
                        serverModel.server_ip = ip_port[0];
                        serverModel.server_port = Integer.parseInt("80");
                    }
                    ar_server.add(serverModel);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * readLine strips line terminators, so the lines are joined with nothing between them before
     * parsing.
     */
    String _read_main_config(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.main);
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Returns false if the text is not a JSON object; keys must match exactly, unknown keys are
     * ignored, and the constructor does not check the result.
     */
    boolean _parse_json(String str) {
        JsonParser parser = new JsonParser();

        JsonElement json = parser.parse(str);
        if (null != json && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                // Null values are skipped, so the field keeps its default or an earlier value.
                if (value.isJsonNull()) {
                    continue;
                }

                if (key.equals("package_guid")) {
                    this.package_guid = value.getAsString();
                } else if (key.equals("initial_server")) {
                    this.initial_server = value.getAsString();
                } else if (key.equals("major_version")) {
                    this.major_version = value.getAsString();
                } else if (key.equals("minor_version")) {
                    this.minor_version = value.getAsString();
                } else if (key.equals("create_datetime")) {
                    this.create_datetime =  value.getAsString();
                } else if (key.equals("source_datetime")) {
                    this.source_datetime =  value.getAsString();
                } else if (key.equals("company_name")) {
                    this.company_name =  value.getAsString();
                    // A company name containing the marker text turns vpn_login on; yyt_release is
                    // then turned on unless package_guid equals the fixed value. Any other name
                    // turns vpn_login off. The check reads package_guid as it stands when this key
                    // is reached, so the result depends on key order in the file. If package_guid
                    // comes after company_name, the empty default is what gets compared.
                    if (this.company_name.contains("客户甲")){
                        this.vpn_login = true;
                        //该包名不视为专用发布版
                        final String yyt_pkgname = "15e66f9f-a36a-4cf0-af58-ea449958bb15";
                        if (!this.package_guid.equals(yyt_pkgname)) {
                            this.yyt_release = true;
                        }
                    } else {
                        this.vpn_login = false;
                    }
                } else if (key.equals("company_full_name")) {
                    this.company_full_name =  value.getAsString();
                } else if (key.equals("company_web")) {
                    this.company_web =  value.getAsString();
                } else if (key.equals("company_info")) {
                    this.company_info =  value.getAsString();
                } else if (key.equals("support_phone")) {
                    this.support_phone =  value.getAsString();
                } else if (key.equals("support_email")) {
                    this.support_email =  value.getAsString();
                } else if (key.equals("product_info")) {
                    this.product_info =  value.getAsString();
                } else if (key.equals("copy_right")) {
                    this.copy_right =  value.getAsString();
                } else if (key.equals("vpn_server")) {
                    this.vpn_server =  value.getAsString();
                } else if (key.equals("vpn_check_url")) {
                    this.vpn_check_url =  value.getAsString();
                } else if (key.equals("yyt_vpn_check_url")) {
                    this.yyt_vpn_check_url =  value.getAsString();
                } else if (key.equals("custom_button_name")) {
                    this.custom_button_name =  value.getAsString();
                } else if (key.equals("custom_button_url")) {
                    this.custom_button_url =  value.getAsString();
                } else if (key.equals("custom_color")) {
                    this.custom_color =  value.getAsString();
                    // Example: "#FF0000-#AA0000" sets normal to "#FF0000" and pressed to
                    // "#AA0000"; a single color sets both to that color; three or more parts leave
                    // both derived fields unchanged.
                    String[] ar_custom_color = this.custom_color.split("-");
                    if(ar_custom_color.length==1){
                        this.custom_color_bk_normal = ar_custom_color[0];
                        this.custom_color_bk_press  = ar_custom_color[0];
                    }else if(ar_custom_color.length==2){
                        this.custom_color_bk_normal = ar_custom_color[0];
                        this.custom_color_bk_press  = ar_custom_color[1];
                    }
                } else if (key.equals("custom_picture_color")) {
                    this.custom_picture_color =  value.getAsString();
                    // Same split rule as custom_color, applied to the picture color pair.
                    String[] ar_custom_color = this.custom_picture_color.split("-");
                    if(ar_custom_color.length==1){
                        this.custom_picture_color_normal = ar_custom_color[0];
                        this.custom_picture_color_press  = ar_custom_color[0];
                    }else if(ar_custom_color.length==2){
                        this.custom_picture_color_normal = ar_custom_color[0];
                        this.custom_picture_color_press  = ar_custom_color[1];
                    }
                }
            }
            return true;
        } else {
            return false;
        }

    }
}
