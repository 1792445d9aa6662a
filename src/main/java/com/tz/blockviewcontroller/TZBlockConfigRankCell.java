/*
 * Builds a row with a field name and three buttons for ascending, no order and descending, with
 * exactly one highlighted. The choice is held as index 0, 1 or 2 in _index. Each click stores the
 * new index, reports it to the callback along with the row, and repaints the buttons.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.EnumFieldOrder;

//客户自定义图表的排序列
public class TZBlockConfigRankCell extends LinearLayout implements View.OnClickListener{
	private TZBlockConfigListCellCallback _callback;
	private TextView _tv_rank_name;
	private Button _btn_rise;
	private Button _btn_equal;
	private Button _btn_drop;
	private Button _btns[];
	/**
	 * 0 is rise/ASC, 1 is equal/none and 2 is drop/DESC; the same positions in _btns are relied on
	 * by updata_Color_background.
	 */
	private int _index;
	
	public TZBlockConfigRankCell(Context context,String _name,EnumFieldOrder new_order,TZBlockConfigListCellCallback callback){
		super(context);
		_callback=callback;
		View rankView=LayoutInflater.from(context).inflate(R.layout.block_config_rank_item, null);
		_tv_rank_name=(TextView)rankView.findViewById(R.id.block_config_rank_item_tv_rank_name);
		_btn_rise=(Button) rankView.findViewById(R.id.block_config_rank_item_btn_rise);
		_btn_equal=(Button) rankView.findViewById(R.id.block_config_rank_item_btn_equal);
		_btn_drop=(Button) rankView.findViewById(R.id.block_config_rank_item_btn_decrease);
		
		_btns = new Button[]{_btn_rise,_btn_equal,_btn_drop};
		_tv_rank_name.setText(_name);
		// Any order other than DESC or ASC, including null, selects the middle button; for example
		// NONE gives index 1.
		if(new_order==EnumFieldOrder.DESC){
			_index = 2;
		}else{
			if(new_order==EnumFieldOrder.ASC){
				_index = 0;
			}else{
				_index = 1;
			}
		}
		updata_Color_background();
		for(int i=0;i<_btns.length;i++){
			_btns[i].setOnClickListener(this);
		}
		addView(rankView);
	}

	@Override
	public void onClick(View v) {
		// The index is set before the callback, so the controller receives the value the row will
		// show; a view id outside the three buttons leaves the index and colors unchanged.
		switch (v.getId()) {
			case R.id.block_config_rank_item_btn_decrease:
				_index = 2;
				_callback.OnChangeOrder(TZBlockConfigRankCell.this, _index);
				break;
			case R.id.block_config_rank_item_btn_equal:
				_index = 1;
				_callback.OnChangeOrder(TZBlockConfigRankCell.this, _index);
				break;
			case R.id.block_config_rank_item_btn_rise:
				_index = 0;
				_callback.OnChangeOrder(TZBlockConfigRankCell.this, _index);
				break;
			default:
				break;
		}
		updata_Color_background();
	}

	/**
	 * The selected button gets white text on the selected drawable; the other two get black text
	 * on light gray.
	 */
	private void updata_Color_background(){
		for(int i=0;i<_btns.length;i++){
			if(i==_index){
				_btns[i].setTextColor(Color.WHITE);
				_btns[i].setBackgroundResource(R.drawable.device_selected);
			}else{
				_btns[i].setTextColor(Color.BLACK);
				_btns[i].setBackgroundColor(Color.LTGRAY);
			}
		}
	}
}
