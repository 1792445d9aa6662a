/*
 * Sends a JSON body by POST through an AsyncHttpClient and serves as that request's own response
 * handler. Post stores the URL and the serialized input so that a later retry can reuse them. When
 * a reply carries a "server_key:" value, the key is saved into the user model. The request body is
 * then rewritten with the model's web_password in that slot and posted again to the same URL. Any
 * other non-empty reply goes to the callback unparsed. Failures reach the callback only as message
 * strings.
 */
package com.tz.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tz.model.TZServerUserModel;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class TZAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    WebApiClient.WebApiCallback _callback = null;
    TZServerUserModel _model;
    AsyncHttpClient _client;
    Gson _gson;
    String _url;
    String _json;

    public TZAsyncHttpResponseHandler(TZServerUserModel model, AsyncHttpClient client, Gson gson, WebApiClient.WebApiCallback callback){
        _model = model;
        _client = client;
        _gson = gson;
        _callback = callback;
    }

    /**
     * Must be the entry point, because onSuccess reposts using the _url and _json saved here.
     * Serialization or send errors are only printed, so the callback is never called for them.
     */
    void Post(String url, Object input){
        try {
            _url = url;
            _json = _gson.toJson(input);
            _post(_url, _json);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
        String str;
        try {
            str = new String(responseBody, "UTF-8");
        }catch (Exception e){
            _callback.onFailure("访问服务器正确返回，解析异常：" + e.getMessage());
            return;
        }
        if (TextUtils.isEmpty(str)) {
            _callback.onFailure("无效的服务器地址，返回结果空");
        }else {
            try {
                String key = _find_json_value(str, "server_key");
                if (!TextUtils.isEmpty(key)) {
                    _model.set_server_key(key);
                    // The retry reuses this handler, so its reply comes back through onSuccess.
                    // That reply may again be a key reply or a final result.
                    String json = _replace_json_value(_json, "server_key", _model.web_password);
                    _post(_url, json);
                }else{
                    _callback.OnSuccess(_gson, str);
                }
            }catch (Exception e){
                e.printStackTrace();
                _callback.onFailure("访问服务器正确返回，处理返回结果异常：" + e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
        try {
            if (responseBody != null) {
                String str = new String(responseBody, "UTF-8");
                _callback.onFailure("访问服务器出错：" + str);
            }
            else{
                // Reached when the server sent no body, for example when the connection failed.
                _callback.onFailure("访问服务器失败或超时");
            }
        }catch (Exception e){
            e.printStackTrace();
            _callback.onFailure("访问服务器异常：" + e.getMessage());
        }
    }

    /**
     * The HttpPost is built only to gather its headers, with Connection set to keepalive. The
     * client sends the entity itself with no Android context, and this handler receives the
     * response.
     */
    void _post(String url, String json){
        try {
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json");
            HttpPost post = new HttpPost(url);
            post.setEntity(se);
            post.setHeader("Connection", "keepalive");
            _client.post(null, url, post.getAllHeaders(), se, "application/json", this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finds the literal text key + ":" and returns the trimmed text after it, up to the next
     * carriage return or else up to the character with code 125. A match at index 0 counts as not
     * found. Example: "x server_key: abc\r\n" gives "abc". null means no match or no terminator.
     */
    String _find_json_value(String json, String key){
        String s = null;
        int ignore = key.length() + 1;
        int pos1 = json.indexOf(key + ":");
        if (pos1 > 0){
            pos1 += ignore;
            int pos2 = json.indexOf("\r", pos1);
            if (pos2 < 0) {
                char ch = (char)125;
                pos2 = json.indexOf(ch, pos1);
            }
            if (pos2 >= pos1)
                s = json.substring(pos1, pos2).trim();
        }
        return s;
    }

    /**
     * Uses the same bounds as _find_json_value but splices in replace, keeping the key and
     * terminator. For example, "a server_key:old\r" with "pw" becomes "a server_key:pw\r". If no
     * slot is found, the input is returned unchanged.
     */
    String _replace_json_value(String json, String key, String replace){
        int ignore = key.length() + 1;
        int pos1 = json.indexOf(key + ":");
        if (pos1 > 0){
            pos1 += ignore;
            int pos2 = json.indexOf("\r", pos1);
            if (pos2 < 0) {
                char ch = (char)125;
                pos2 = json.indexOf(ch, pos1);
            }
            if (pos2 >= pos1){
                String new_json = json.substring(0, pos1) + replace + json.substring(pos2);
                return new_json;
            }
        }
        return json;
    }

}
