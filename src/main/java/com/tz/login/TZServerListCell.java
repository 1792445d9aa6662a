/*
 * Binds one row view of the server list: it finds the IP and port editors, the test and delete
 * icons and a select checkbox, stores itself as the view's tag, and wires their listeners. Edits,
 * deletion and selection are reported to a TZServerListCellCallback along with the row's index,
 * which the owner must set after construction and again whenever the view is reused. The test icon
 * shows a progress dialog and checks both fields. It then asks WebApiClient to check the server at
 * that address and reports the outcome through TZUtil messages.
 */
package com.tz.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tz.R;
import com.tz.util.MyCheckBox;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

public class TZServerListCell {

    /**
     * Created anew on each test tap. Both WebApiClient callbacks dismiss it, whether the check
     * succeeds or fails.
     */
    protected ProgressDialog _progress_listview;
    /**
     * Receiver of every row event; set once in the constructor.
     */
    protected TZServerListCellCallback _callback;

    public EditText et_ip;
    public EditText et_port;
    public ImageView image_test;
    public ImageView image_delete;
    public MyCheckBox checkbox_select;

    /**
     * Position of this row in the owner's list. It is not set here, so it stays 0 until the
     * adapter assigns it, and it changes when the view is recycled for another row.
     */
    public int index;

    //初始化
    public TZServerListCell(final Context context, TZServerListCellCallback callback, View answerView) {

        this._callback = callback;

        // The tag lets the adapter get this holder back from a recycled view with getTag instead
        // of building a new one.
        answerView.setTag(this);

        //初始化控件
        et_ip = (EditText) answerView.findViewById(R.id.login_server_list_item_et_ip);
        et_port = (EditText) answerView.findViewById(R.id.login_server_list_item_et_port);
        image_test = (ImageView) answerView.findViewById(R.id.login_server_list_item_image_test);
        image_delete = (ImageView) answerView.findViewById(R.id.login_server_list_item_image_delete);
        checkbox_select = (MyCheckBox) answerView.findViewById(R.id.login_server_list_item_checkbox_select);

        //设置测试监听
        image_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before the fields are checked, so an empty field dismisses
                // it again at once.
                _progress_listview = new ProgressDialog(context);
                _progress_listview.setMessage("正在读取...");
                _progress_listview.setCanceledOnTouchOutside(false);
                _progress_listview.show();

                // The IP is checked before the port, so when both fields are empty only the IP
                // error appears.
                if(TextUtils.isEmpty(et_ip.getText())){
                    _progress_listview.dismiss();

                    TZUtil.s_error("ip地址不能为空");
                    return;
                }else if(TextUtils.isEmpty(et_port.getText())){
                    _progress_listview.dismiss();

                    TZUtil.s_error("端口号不能为空");
                    return;
                }

                String server_ip = et_ip.getText().toString();
                // The port text is parsed as a decimal number; for example, "8080" gives 8080.
                Integer server_port = Integer.parseInt(et_port.getText().toString());

                // No fields are set on the input here; the target server is given by the client's
                // IP and port.
                WebApiClient.CheckServerInput input = new WebApiClient.CheckServerInput();

                WebApiClient client = new WebApiClient(server_ip, server_port);
                client.CheckServer(input, new WebApiClient.WebApiCallback() {
                    @Override
                    public void OnSuccess(Gson gson, String json) {
                        
                        if(_progress_listview != null)
                            _progress_listview.dismiss();

                        // The JSON is parsed into CheckResult. When success is true, its
                        // result_message is shown as an alert; otherwise a generic
                        // connection-failure error is shown.
                        WebApiClient.CheckResult t = gson.fromJson(json, WebApiClient.CheckResult.class);
                        if (t.success) {
                            TZUtil.s_alert(t.result_message);
                        } else {
                            TZUtil.s_error("连接失败！");
                        }
                    }

                    @Override
                    public void onFailure(String error_message) {

                        if(_progress_listview != null)
                            _progress_listview.dismiss();

                        // A failed request shows the same error as an unsuccessful result;
                        // error_message is not displayed.
                        TZUtil.s_error("连接失败！");
                    }
                });
            }
        });

        //设置删除监听
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the cell itself so the owner can read its index and find the row view to
                // animate.
                _callback.OnDelete(TZServerListCell.this);
            }
        });

        //设置选中监听
        checkbox_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the index is reported; the owner redraws the checkbox states itself.
                _callback.OnSelect(index);
            }
        });

        //设置ip改变监听
        et_ip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    return;
                }else {
                    // The value is trimmed before saving. This also fires when the adapter calls
                    // setText while binding, which writes the same value back.
                    _callback.OnSaveIP(index, s.toString().trim());
                }
            }
        });

        //设置端口改变监听
        et_port.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable edit) {
                if(TextUtils.isEmpty(edit)){
                    return;
                }else{
                    // Follows the same rule as the IP: the text is trimmed and parsed, and empty
                    // text is skipped, so the previous port stays saved.
                    int temp = Integer.parseInt(edit.toString().trim());
                    _callback.OnSavePort(index, temp);
                }
            }
        });
    }
}
