/*
 * Fetches another user's photo from the web API and passes the decoded bytes to a callback.
 * download sends the signed-in user's credentials along with the target user and photo file name.
 * A successful reply goes to _on_download_user_photo, which re-parses the raw JSON and checks it
 * with _on_download_user_photo_return. It then Base64-decodes photo_content and calls
 * OnDownloadUserPhotoOk with the target user name and file name as returned by the server.
 * Failures reported to download itself are only logged and never reach the callback.
 */
package com.tz.util;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.tz.model.TZServerUserModel;

import org.json.JSONObject;

public class TZDownloadUserPhoto {
	
	TZDownloadUserPhotoCallback _callback;

    public interface TZDownloadUserPhotoCallback {
        public void OnDownloadUserPhotoOk(String target_user_name, String photo_file_name, byte[] ar);
        public void OnDownloadUserPhotoError(String server_key, String error_message);
    }

	public TZDownloadUserPhoto(TZDownloadUserPhotoCallback callback) {
		_callback = callback;
	}
	
	public void download(String target_user_name, String web_photo_file_name) {
		TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
		
    	WebApiClient.DownloadUserPhotoInput input = new WebApiClient.DownloadUserPhotoInput();
    	input.user_name = server_user_model.user_name;
    	input.password = server_user_model.web_password;
    	input.photo_file_name = web_photo_file_name;
    	input.target_user_name = target_user_name;

    	TZUtil.s_get_app_delegate().client.DownloadUserPhoto(input, new WebApiClient.WebApiCallback() {

			@Override
			public void OnSuccess(Gson gson, String json) {
				WebApiClient.DownloadUserPhotoResult t = gson.fromJson(json, WebApiClient.DownloadUserPhotoResult.class);
			   	if (!t.success) { 
			   		TZUtil.s_error(t.error_message);
	           	} else { 
	           		_on_download_user_photo(t, json);
	           	}
			}

			@Override
			public void onFailure(String error_message) {
				TZUtil.s_error(error_message);
			}

		});		
	}
        	
		
	// 下载用户头像完成
	private void _on_download_user_photo(WebApiClient.DownloadUserPhotoResult t, String json_object) {
		
        try {
				String error_message = "";
        		int index = 0;
        		JSONObject json = null;
				// The raw JSON string is used instead of the Gson result so that fields are read
				// directly from it.
				if (_on_download_user_photo_return(json_object, error_message)) {

					JSONObject json_result = new JSONObject(json_object);

					byte[] data = Base64.decode(json_result.getString("photo_content"), Base64.DEFAULT);

					_callback.OnDownloadUserPhotoOk(json_result.getString("target_user_name"), json_result.getString("photo_file_name"), data);
				} else {
					_callback.OnDownloadUserPhotoError((index == 0 ? "" : json.getString("photo_content")), error_message);
				}

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing or decoding, such as a missing field, is reported with
            // an empty server key and the exception text.
            _callback.OnDownloadUserPhotoError("", e.toString());
        }
	}
	

	/**
	 * Returns true when the JSON parses with success true, and also when parsing throws; it
	 * returns false when success is false, whether or not server_key is set, and false for null
	 * input.
	 */
	public boolean _on_download_user_photo_return(String json_object, String error_message) {  
        	
        boolean result = false;
        if(json_object != null) {
	        try {
				JSONObject json = new JSONObject(json_object);
	            if (!json.getBoolean("success")) { 
	                String server_key = json.getString("server_key");
	                if(!TextUtils.isEmpty(server_key)) {
	                    return result;
	                } else {
	                    error_message = json.getString("error_message");
	                    return result;
	                } 
	            }
	        } catch (Exception e) {
				e.printStackTrace();
			}
	        // 成功或解析出错时返回true
	        result = true;
        }

        return result;
    }
	
}
