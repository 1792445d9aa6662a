/*
 * Wraps one inflated filter-list row: SetParameter binds a row index, text and shown state, and a
 * click flips that state, swaps the selected or plain icon and reports the row through
 * TZBlockXFilterCellCallback. The list adapter reuses the same cell object across rows, so _row
 * and _shown reflect the last SetParameter call plus any later clicks.
 */
package com.tz.blockviewcontroller.XFilter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.PixelUtil;

public class TZBlockXFilterTableViewCell 
{
	public interface TZBlockXFilterCellCallback
	{
		void OnHideXValue(int row);
		void OnShowXValue(int row);
	}

	int _row;
	boolean _shown=true;
    ImageView _imageView;
    TextView _text_view;
    TZBlockXFilterCellCallback _callback;

    public TZBlockXFilterTableViewCell(View view,TZBlockXFilterCellCallback callback)
    {
        // Each row gets a fixed height of 34 dp, converted to pixels, spanning the full list
        // width.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(34.0f)));
        view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				_cell_click();
			}
        
		});
        
        _imageView = (ImageView) view.findViewById(R.id.block_config_other_x_filter_cell_image);
        _text_view = (TextView)view.findViewById(R.id.block_config_other_x_filter_cell_text);
        _callback = callback;
    }
    public void SetParameter(int row,String show_value,boolean shown)
    {
        // _row must be set before any click, since _cell_click reports it to the callback.
        _row = row;
        _shown = shown;
        _text_view.setText(show_value);
        if (shown)
            _imageView.setImageResource(R.drawable.service_seleted);
        else
            _imageView.setImageResource(R.drawable.service);
    }
    // Toggles the value's visibility and notifies the callback.
    void _cell_click()
    {
        // The local state and icon change first; the callback receives only the row index, not the
        // new state.
        if (_shown)
        {
            _shown = false;
            _imageView.setImageResource(R.drawable.service);
            _callback.OnHideXValue(_row);
        }
        else
        {
            _shown = true;
            _imageView.setImageResource(R.drawable.service_seleted);
            _callback.OnShowXValue(_row);
        }
    }


}
