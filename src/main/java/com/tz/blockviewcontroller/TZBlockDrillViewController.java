/*
 * Shows the drill-down path as a horizontal run of text pairs, one pair per TZDrillDownParameter.
 * Each pair is a clickable field name tagged with its drill-up component id, followed by a
 * "->value" label. Tapping a name reports that id and the names from that level to the end of the
 * path, so the host can drill back up to it.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.util.TZColorUtil;
import com.tz.util.TZConfig;

import java.util.ArrayList;

public class TZBlockDrillViewController extends LinearLayout {
	/**
	 * Field-name views in path order; click handlers look themselves up here, so the list is
	 * cleared and refilled on each Rebuild.
	 */
	public ArrayList<TextView> _ar_drill_text_view=new ArrayList<TextView>();
	FrameLayout.LayoutParams _frame;
	public TZBlockDrillCallback _callback;
	public interface TZBlockDrillCallback {
		//请求切换图
		public void OnIndicatorDrillUp(int drill_up_component_id,ArrayList<String> ar_x_show_name);
	}
		
	public TZBlockDrillViewController(Context context,FrameLayout.LayoutParams frame,TZBlockDrillCallback callback){
		super(context);
		this.setLayoutParams(frame);
		_frame=frame;
		_callback=callback;
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.LEFT);
	}

	public void Rebuild(final ArrayList<TZDrillDownParameter> ar_drill_down_parameter){
		this.removeAllViews();
		int length = ar_drill_down_parameter.size();
		_ar_drill_text_view.clear();
		// i starts at 1 so that i<length is true for every pair except the last.
		for (int i=1; i<=length; i++) {
			final TZDrillDownParameter drill_down_parameter = ar_drill_down_parameter.get(i-1); 
			//点击事件
			final TextView textView = new TextView(getContext()); //上级钻取条件
			{
				textView.setText(drill_down_parameter.x_show_name);	//字段名
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT+2);
				textView.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());
				textView.setTag(drill_down_parameter.drill_up_component_id);
				_ar_drill_text_view.add(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<String> ar_x_show_name=new ArrayList<String>();
						// For a path A, B, C, tapping B finds index 1 and sends [B, C] with B's
						// tag; if the view is no longer in the list, an empty name list is sent
						// with the tag.
						int i =_ar_drill_text_view.indexOf(textView);
						if(i>=0){
							int count =_ar_drill_text_view.size();
							ar_x_show_name.add(textView.getText().toString());
							for (i+=1; i<count; i++) {
								ar_x_show_name.add(_ar_drill_text_view.get(i).getText().toString());
							}
						}
						_callback.OnIndicatorDrillUp((Integer)v.getTag(),ar_x_show_name);
					}
				});
			}
			TextView lbl = new TextView(getContext()); //上级钻取条件
			{
				// Line breaks are removed so the value stays on one line, and every value except
				// the last ends with " / " as a separator.
				String show_value = drill_down_parameter.show_value.replace("\r\n", "");
				if (i<length) {
					lbl.setText("->"+show_value+" / ");
				}else{
					lbl.setText("->"+show_value);
				}
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
			}
			this.addView(textView);
			this.addView(lbl);
		}
	}
}
