/*
 * Screen for editing a list of server addresses. It receives the list as JSON in the "ar_server"
 * extra and shows it through ServerAdapter, whose rows use TZServerListCell holders. Row edits
 * arrive through the TZServerListCellCallback methods, which write straight into _list.
 * _check_index marks the selected row, and back() returns the entries with a non-empty IP as JSON,
 * selected entry first, then finishes. A segment control picks a client device type, saved as a
 * default string under "device_type".
 */
package com.tz.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tz.BaseActivity;
import com.tz.R;
import com.tz.model.TZOEMModel;
import com.tz.model.TZServerModel;
import com.tz.util.MySegmentButton;
import com.tz.util.PixelUtil;
import com.tz.util.TZConfig;
import com.tz.util.TZDeviceIdentifier;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.List;

public class TZServerListViewController extends BaseActivity implements TZServerListCellCallback {

    private ListView lv_server_list;
    private ImageView iv_add;
    private ImageView iv_back;
    /**
     * Model list shared by the adapter and the cell callbacks; onCreate replaces it with the
     * parsed extra.
     */
    public ArrayList<TZServerModel> _list;
    private MySegmentButton _btn_segment;
    private TextView _tv_device_sn;
    private ServerAdapter _adapter;
    protected Gson _gson = new Gson();
    /**
     * Index of the selected row in _list. It starts at 0 and is adjusted on delete so that it
     * keeps pointing at the same entry.
     */
    private int _check_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _list = new ArrayList<TZServerModel>();
        TZUtil.s_judge_is_landscape(this);
        setContentView(R.layout.login_server);

        //接收数据
        Intent intent = getIntent();
        // The "device_type" extra holds a number as a string; it is used only when no saved
        // default exists.
        int device_type = Integer.parseInt(intent.getStringExtra("device_type"));
        String servers = intent.getStringExtra("ar_server");

        //初始化控件
        initViews();

        //设置监听器
        setOnclicks();

        Integer client_device_type = 0;

        // A saved default wins over the extra, so the segment shows the user's last choice.
        String s = TZUtil.s_get_default_string("device_type");
        if (!TextUtils.isEmpty(s)) {
            client_device_type = Integer.parseInt(s);
        } else {
            client_device_type = device_type;
        }

        // Any exception is caught and printed, so a problem in the segment setup does not stop the
        // list from loading.
        try {
            _update_client_report_type(client_device_type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置listview
        _list = _gson.fromJson(servers, new TypeToken<List<TZServerModel>>() {}.getType());
        _adapter = new ServerAdapter();
        lv_server_list.setAdapter(_adapter);
        lv_server_list.setDividerHeight(0);
    }

    private void setOnclicks() {

        _btn_segment.setOnSelectionChangedListener(new MySegmentButton.OnSelectionChangedListener() {
            @Override
            public void newSelection(String identifier, String value) {
                int client_device_type = 0;
                // Each label maps to a report type constant; any other label stores 0.
                if (value.equals("手机")) {
                    client_device_type = TZConfig.REPORT_TYPE_IPONE;
                } else if (value.equals("平板")) {
                    client_device_type = TZConfig.REPORT_TYPE_IPAD;
                }
                // Saved as a string and read back in onCreate with parseInt.
                TZUtil.s_set_default_string("device_type", "" + client_device_type);

            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New rows start with an empty IP and port 0. getView shows port 0 as an empty
                // field, and back() drops rows whose IP stays empty.
                _list.add(new TZServerModel("", "", 0));
                _adapter.notifyDataSetChanged();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    private void initViews() {

        //获取id控件
        _btn_segment = (MySegmentButton) findViewById(R.id.login_server_segment_controller);
        _tv_device_sn = (TextView) findViewById(R.id.login_server_tv_device_id);
        // Both values shown in the info text come from TZDeviceIdentifier.
        String hardware_sn = TZDeviceIdentifier.getPhoneIMSI(this);
        String sn = TZDeviceIdentifier.getPhoneIMEI(this);
        TZOEMModel oem_info = TZUtil.s_ome_model;
        // Without a major_version in the OEM model, a fixed version text is shown; otherwise the
        // major and minor version and creation time come from the model.
        if (TextUtils.isEmpty(oem_info.major_version)) {
            _tv_device_sn.setText("版本：3.0 2017-10-17 10:30:30\r\nSN：" + sn + "\r\n硬件SN：" + hardware_sn);
        } else {
            _tv_device_sn.setText("版本：" + oem_info.major_version + "." + oem_info.minor_version + "  " + oem_info.create_datetime + "\r\nSN：" + sn + "\r\n硬件SN：" + hardware_sn);
        }

        iv_add = (ImageView) findViewById(R.id.login_server_imag_add_server);
        iv_back = (ImageView) findViewById(R.id.login_server_iv_back);
        lv_server_list = (ListView) findViewById(R.id.login_server_lv_server_list);
        lv_server_list.setFocusable(false);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through back(), so the result is set the same way as with the back
        // icon.
        back();
    }

    /**
     * Copies each entry with a non-empty IP into a new list, turning a null port into 80 and
     * putting the selected entry first. For example, [A, B with empty IP, C] with _check_index 2
     * gives [C, A]. A port of 0 is kept as 0, since only null is replaced.
     */
    protected void back() {
        ArrayList<TZServerModel> ar_server = new ArrayList<>();
        for (int i = 0; i < _list.size(); i++) {
            TZServerModel server = _list.get(i);
            TZServerModel new_server = new TZServerModel();
            new_server.server_ip = server.server_ip;
            if (!TextUtils.isEmpty(new_server.server_ip)) {
                if (server.server_port == null) {
                    new_server.server_port = 80;
                } else {
                    new_server.server_port = server.server_port;
                }
                // i is an index into _list, not into ar_server, so it lines up with _check_index.
                if(i == _check_index) {
                    ar_server.add(0, new_server);
                } else {
                    ar_server.add(new_server);
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("ar_server", _gson.toJson(ar_server));
        setResult(RESULT_OK, intent);

        // Clearing is done only after the result has been serialized into the intent.
        _list.clear();
        ar_server.clear();
        finish();
    }

    /**
     * Maps a report type to a segment position: 0 selects 2, 1 selects 0 and 2 selects 1. Any
     * other value leaves the selection unchanged.
     */
    protected void _update_client_report_type(Integer client_report_type) throws Exception {
        switch (client_report_type) {
            case 0:
                _btn_segment.setDefaultSelection(2);
                break;
            case 1:
                _btn_segment.setDefaultSelection(0);
                break;
            case 2:
                _btn_segment.setDefaultSelection(1);
                break;
        }
    }

    /**
     * cell删除的回调
     * @param c
     */
    @Override
    public void OnDelete(TZServerListCell c) {
        final int delete_index = c.index;
        // The row index becomes a child index among the visible views; for example, deleting index
        // 7 while index 5 is first visible animates child 2.
        int cPos = delete_index - lv_server_list.getFirstVisiblePosition();
        View view = lv_server_list.getChildAt(cPos);
        // Slides the row left by its own width, then removes the entry when the animation ends.
        TranslateAnimation ranslateAnimation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        ranslateAnimation.setDuration(TZConfig.CELL_DELETE_ANIM_TIME);
        ranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Deleting the selected row resets the selection to 0. Deleting a row before it
                // shifts the selection down; for example, with selection 3, deleting 1 gives 2.
                // Deleting a later row leaves it unchanged.
                if(_check_index == delete_index){
                    _check_index = 0;
                } else if (delete_index < _check_index) {
                    _check_index--;
                }
                // Uses the index captured when the delete was tapped, because the holder's index
                // may change before the animation ends.
                _list.remove(delete_index);
                _adapter.notifyDataSetChanged();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(ranslateAnimation);
    }

    /**
     * cell选中的回调
     * @param index
     */
    @Override
    public void OnSelect(int index) {
        _check_index = index;
        // Only a redraw is needed, since getView derives every checkbox state from _check_index.
        _adapter.notifyDataSetChanged();
    }

    /**
     * ip改变的回调
     * @param index
     * @param ip
     */
    @Override
    public void OnSaveIP(int index, String ip) {
        // Writes into the shared model; no redraw is needed because the editor already shows this
        // text.
        _list.get(index).server_ip = ip;
    }

    /**
     * port改变的回调
     * @param index
     * @param port
     */
    @Override
    public void OnSavePort(int index, int port) {
        // A port of 0 saved here is shown as empty by getView and kept as 0 by back().
        _list.get(index).server_port = port;
    }

    /**
     * ListView的Adapter类
     */
    public class ServerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return _list.size();
        }

        @Override
        public Object getItem(int position) {
            return _list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so it changes when rows before it are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new views are inflated: the layout is chosen by the landscape check, the height
            // is fixed at 60dp, and the new holder attaches itself as the tag.
            if (convertView == null) {
                boolean is_pad = TZUtil.s_judge_is_landscape(TZServerListViewController.this);
                if (is_pad) {
                    convertView = LayoutInflater.from(TZServerListViewController.this).inflate(R.layout.login_server_list_pad_item, null, false);
                } else {
                    convertView = LayoutInflater.from(TZServerListViewController.this).inflate(R.layout.login_server_list_item, null, false);
                }
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(60)));
                new TZServerListCell(TZServerListViewController.this, TZServerListViewController.this, convertView);
            }
            TZServerListCell holder = (TZServerListCell) convertView.getTag();

            TZServerModel server = _list.get(position);

            // The index is set before setText, so the text watchers that setText fires save to
            // this row and not to the row the recycled view showed before.
            holder.index = position;
            holder.et_ip.setText(server.server_ip);
            // A null or 0 port is shown as an empty field.
            holder.et_port.setText(server.server_port == null || server.server_port == 0 ? "" : _list.get(position).server_port.toString());

            // Every bind sets the checkbox state explicitly, because a recycled view may still
            // carry the state of another row.
            if(_check_index == position) {
                holder.checkbox_select.setChecked(true);
            } else {
                holder.checkbox_select.setChecked(false);
            }

            return convertView;
        }
    }
}
