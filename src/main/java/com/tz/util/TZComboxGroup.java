/*
 * Shows a horizontally scrolling row of Combox dropdowns whose count, widths, popup widths,
 * current texts and option lists all come from a callback. Reset rebuilds the row from the
 * callback, tagging each dropdown with its column index. A click on a dropdown comes back through
 * OnComboxItemClick, which reads that tag and forwards the column and row to the callback.
 */
package com.tz.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public class TZComboxGroup extends TZHScrollView implements Combox.ComboxCallback
{
	public interface TZComboxGroupCallback
	{
		//共有几个下拉框
		int ColumnCount(TZComboxGroup control);
		//第column个下拉框的宽度，返回null自适应
		Integer ColumnWidth(TZComboxGroup control, int column);
		//第column个下拉框提示弹框的最小宽度
		Integer ColumnMinPopWidth(TZComboxGroup control, int column);
		//第column个下拉框的当前值
		String ColumnCurrentValue(TZComboxGroup control, int column);
		//第column个下拉框的所有值
		List<String> ColumnValueList(TZComboxGroup control, int column);
		//第column个下拉框的第row行被点击
		void PullDownMenu(TZComboxGroup control, int column, int row);
	}
    
	Integer _background_color;
    Integer _text_color;
    Integer _text_size;
    boolean _text_bold;
    boolean _direction_up;
    Integer _max_pop_height;
    TZComboxGroupCallback _callback;
    /**
     * Holds the dropdowns; it is the only child added to the scroll view.
     */
    LinearLayout _linearLayout;
    
    @Override  
    public void OnComboxItemClick(Combox combox, int row)
    {
    	// The tag was set to the column index in Reset; it is parsed back from its string form.
    	_callback.PullDownMenu(this, Integer.parseInt(combox.getTag().toString()), row);
    }
    
    /**
     * Stores the styling shared by every dropdown; no dropdowns exist until Reset is called.
     */
    public TZComboxGroup(Context context, Integer background_color, Integer text_color, Integer text_size, boolean text_bold, boolean direction_up, Integer max_pop_height, TZComboxGroupCallback callback)
    {     
        super(context);
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        _background_color = background_color;
        _text_color = text_color;
        _text_size = text_size;
        _text_bold = text_bold;
        _direction_up = direction_up;
        _max_pop_height = max_pop_height;
        _callback = callback;
        
        _linearLayout = new LinearLayout(context);
        _linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        _linearLayout.setGravity(Gravity.CENTER);
        _linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(_linearLayout);
    }
    
    /**
     * Discards every dropdown and recreates them, so call it after the callback's data changes; a
     * null width makes that dropdown wrap its content.
     */
    public void Reset()
    {
    	_linearLayout.removeAllViews();
    	int count = _callback.ColumnCount(this);
    	for(int i = 0; i < count; i++)
    	{
    		Integer width = _callback.ColumnWidth(this, i);
    		Integer min_pop_width = _callback.ColumnMinPopWidth(this, i);
    		String value = _callback.ColumnCurrentValue(this, i);
    		List<String> lst_value = _callback.ColumnValueList(this, i);
    		// Each dropdown reports its clicks back to this group.
    		Combox combox = new Combox(this.getContext(), _background_color, _text_color, _text_size, _text_bold, _direction_up, min_pop_width, _max_pop_height, lst_value, this);
    		combox.SetText(value);
    		combox.setTag(i);
    		_linearLayout.addView(combox, new FrameLayout.LayoutParams(width == null ? FrameLayout.LayoutParams.WRAP_CONTENT : width, FrameLayout.LayoutParams.MATCH_PARENT));
    	}
    }
}
