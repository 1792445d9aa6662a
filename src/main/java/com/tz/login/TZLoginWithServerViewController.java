/*
 * Keeps the saved server list in step between the local "server" table and _ar_server. onCreate
 * loads the table rows into the list and makes the config icon open the server list screen with
 * the current list as JSON. When that screen returns RESULT_OK, the table is rewritten from the
 * returned list.
 */
package com.tz.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tz.model.TZServerModel;
import com.tz.util.TZDBProvider;
import com.tz.util.TZUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TZLoginWithServerViewController extends TZLoginBaseViewController {
	
	/**
	 * Subclasses log in to entry 0 of this list.
	 */
	ArrayList<TZServerModel> _ar_server = new ArrayList<TZServerModel>();
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
        	TZDBProvider db = TZUtil.s_get_app_delegate().main_db;
        	// The table is emptied first, so the returned list replaces the old rows instead of
        	// merging with them.
        	db.Exec("DELETE FROM server");
	        String servers_json = intent.getStringExtra("ar_server");
	        if(!servers_json.isEmpty()){
	        	Type objectType = new TypeToken<ArrayList<TZServerModel>>(){}.getType();
	        	Gson gson = new Gson();
	        	this._ar_server = gson.fromJson(servers_json, objectType);
	        	// One array is reused for every row and refilled before each insert.
	        	Object[] ar = new Object[3];
	        	for(TZServerModel server : this._ar_server){
	        		ar[0] = server.show_name();
	        		ar[1] = server.server_ip;
	        		ar[2] = server.server_port;
	        		db.InsertOrUpdateRow("INSERT INTO server (name, ip, port) VALUES (?, ?, ?)", ar);
	        	}
	        }
        }
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _image_config_server.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TZLoginWithServerViewController.this, TZServerListViewController.class);  
				intent.putExtra("ar_server", new Gson().toJson(_ar_server));  
				intent.putExtra("device_type", "" + _server_user_model.report_type);  
				// Request code 1; only resultCode is checked when the result comes back.
				startActivityForResult(intent, 1);
			}
        });
        ArrayList<ArrayList<Object>> ar = TZUtil.s_get_app_delegate().main_db.GetDBValue("select name, ip, port from server");
        for(ArrayList<Object> ar2 : ar){
        	TZServerModel model = new TZServerModel();
        	model.name = ar2.get(0).toString();
        	model.server_ip = ar2.get(1).toString();
        	// Assumes the database returns the port column as an Integer; any other type throws
        	// ClassCastException.
        	model.server_port = (Integer)ar2.get(2);
        	this._ar_server.add(model);
        }
    }
}
