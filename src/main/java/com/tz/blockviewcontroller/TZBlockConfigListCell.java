/*
 * Builds one row of the configuration list: a title, an on/off toggle and an optional drag handle.
 * Each toggle change is reported to a TZBlockConfigListCellCallback together with the row itself,
 * so the listener can find the row by identity or by title.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.MyToggleButton;
import com.tz.util.PixelUtil;

//客户自定义图表的选项列，可管理是否显示
public class TZBlockConfigListCell extends LinearLayout{
	private TZBlockConfigListCellCallback _callback;
	public MyToggleButton _toggleButton;
	private RelativeLayout _convertView;
	private TextView _tv_column_name;
	private String _title;
	private ImageView _drag_handle;
	/**
	 * When drag_handle_visible is false, the handle is hidden and the toggle is pinned to the
	 * parent's right edge with a 5dp margin.
	 */
	public TZBlockConfigListCell(Context context,final String title,boolean visible,boolean drag_handle_visible,TZBlockConfigListCellCallback callback){
		super(context);
		_callback =callback;
		_title=title;
		_convertView=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.block_config_listview_item,null);
		_drag_handle = (ImageView)_convertView.findViewById(R.id.drag_handle);
		_tv_column_name = (TextView)_convertView.findViewById(R.id.block_config_listview_item_tv_column_name);
		_toggleButton = (MyToggleButton)_convertView.findViewById(R.id.block_config_listview_item_toggle_button);
		if (!drag_handle_visible) {
			_drag_handle.setVisibility(LinearLayout.GONE);
			RelativeLayout.LayoutParams temp_lp=(RelativeLayout.LayoutParams) _toggleButton.getLayoutParams();
			temp_lp.rightMargin=PixelUtil.dp2px(5);
			temp_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			_toggleButton.setLayoutParams(temp_lp);
		}
		// The initial state is set before the listener is attached, so building the row does not
		// report a change.
		_toggleButton.setChecked(visible);
		_tv_column_name.setText(title);
		_toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            	
            	// The cell is passed rather than an index; the controller finds it with indexOf on
            	// its adapter list, or by its title.
            	_callback.OnSwitchVisible(TZBlockConfigListCell.this, isChecked);
            }
        });
		addView(_convertView);
	}
	
	/**
	 * The title is fixed at construction and serves as the key for the controller's special-case
	 * linkage switch.
	 */
	public String getTitle(){
		return _title;
	}
	
	/**
	 * Releases the toggle and empties the inflated layout; the cell cannot be used afterwards
	 * because _convertView becomes null.
	 */
	public void destroy() {
		if (_toggleButton!=null) {
			_toggleButton.destroy();
		}
		if (_drag_handle!=null) {
			_drag_handle=null;
		}
		if (_convertView!=null) {
			_convertView.removeAllViews();
			_convertView=null;
		}
	}
}
