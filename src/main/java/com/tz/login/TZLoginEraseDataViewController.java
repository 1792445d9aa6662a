/*
 * Runs at startup, after the parent has loaded the server list, and asks every known server
 * whether this device's local cache should be wiped. It lists the entries in the store folder and
 * sends the device identifiers in a CheckDevice request to each server. A successful reply with
 * client_id above 0 and used false deletes every listed entry. EraseDataFinish is then reported
 * only if the folder ends up empty. With no servers or no local entries, no request is sent.
 */
package com.tz.login;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tz.model.TZServerModel;
import com.tz.util.TZDeviceIdentifier;
import com.tz.util.TZFileUtil;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.io.File;
import java.util.ArrayList;

public class TZLoginEraseDataViewController extends TZLoginWithServerViewController {

    ArrayList<String> _ar_local_file_name = new ArrayList<String>();
    String _document_dir = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // _ar_server is filled by the parent's onCreate, so super must run before this check.
        if (_ar_server.isEmpty()) {
            return;
        }
        //获取本地缓存文件的路径
        _document_dir = TZUtil.s_get_app_delegate().get_store_folder(false);
        // The names are captured once; every positive reply deletes from this same list.
        ArrayList<String> ar_file_name = TZFileUtil.s_get_file_name_in_folder(_document_dir);
        for (String file_name : ar_file_name) {
            _ar_local_file_name.add(file_name);
        }

        if (_ar_local_file_name.isEmpty()) {
            return;
        }
        Context context = TZUtil.s_get_app_delegate().getApplicationContext();
        // One input object, with the MAC, IMSI, Android ID and IMEI, is shared by all requests.
        WebApiClient.CheckDeviceInput input = new WebApiClient.CheckDeviceInput();
        input.mac_address = TZDeviceIdentifier.getMacAddress(context);
        input.hardware_sn = TZDeviceIdentifier.getPhoneIMSI(context);
        input.device_name = TZDeviceIdentifier.getAndroidID(context);
        input.device_sn = TZDeviceIdentifier.getPhoneIMEI(context);
        for (TZServerModel serverModel : _ar_server) {
            // Each server gets its own client built from its ip and port, rather than the app's
            // shared client.
            WebApiClient _client = new WebApiClient(serverModel.server_ip, serverModel.server_port);
            _client.CheckDevice(input, serverModel.show_name(), new WebApiClient.WebApiCallback() {
                @Override
                public void OnSuccess(Gson g, String str) {
                    WebApiClient.CheckDeviceResult t = g.fromJson(str, WebApiClient.CheckDeviceResult.class);
                    if (t.success) {
                        // A non-positive client_id or a used device means no erase for this reply.
                        if (t.client_id <= 0) {
                            return;
                        }
                        if (t.used) {
                            return;
                        }
                        for (String file_name : _ar_local_file_name) {
                            // The path is built by plain concatenation, so the folder string and
                            // file names must meet at a separator.
                            TZFileUtil.s_deleteAllFilesOfDir(new File(_document_dir + file_name));
                        }

                        File loadedFile = new File(_document_dir);
                        String[] str2 = loadedFile.list();
                        if (str2.length > 0) {
                            return;
                        } else {
                            //再检查一下文件夹
                            String[] files = new File(_document_dir).list();
                            // A null listing on this second check counts as empty and lets the
                            // completion report go out.
                            if (files == null || files.length <= 0) {
                            } else {
                                return;
                            }
                        }
                        WebApiClient.EraseDataFinishInput input = new WebApiClient.EraseDataFinishInput();
                        input.client_id = t.client_id;
                        input.index = t.index;

                        // Completion goes to the server at position t.index in _ar_server, which
                        // the reply chooses; it must be within the list's range.
                        WebApiClient _client = new WebApiClient(_ar_server.get(t.index).server_ip, _ar_server.get(t.index).server_port);
                        // Both callbacks are empty, so the completion reply is not acted on.
                        _client.EraseDataFinish(input, _ar_server.get(t.index).show_name(), new WebApiClient.WebApiCallback() {
                            @Override
                            public void OnSuccess(Gson g, String str) {

                            }

                            @Override
                            public void onFailure(String msg) {
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String msg) {
                }
            });

        }


    }

}
