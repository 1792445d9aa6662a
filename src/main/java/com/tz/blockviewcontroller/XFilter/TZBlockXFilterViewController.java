/*
 * Drives a panel that lists X values with show/hide icons plus back, show-all and hide-all
 * buttons. It holds no data of its own: the adapter asks TZBlockXFilterCallback for the count and
 * each row's model whenever a row is drawn. Cells route their toggles back through this class to
 * the same callback by row index. After show-all or hide-all the list is invalidated so every row
 * rereads its state, and Refresh does the same for changes made elsewhere.
 */
package com.tz.blockviewcontroller.XFilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tz.R;

public class TZBlockXFilterViewController implements TZBlockXFilterTableViewCell.TZBlockXFilterCellCallback
{
    public interface TZBlockXFilterCallback
    {
    	void OnXFilterRefreshChart();
    	int OnXFilterGetXValueCount();
    	TZBlockXFilterModel OnXFilterGetXValueParameter(int row);
    	void OnXFilterShowXValue(int row);
    	void OnXFilterHideXValue(int row);
    	void OnXFilterAllShow();
    	void OnXFilterAllHide();
    }

	/**
	 * Cell toggles are passed on unchanged, keyed by the list position the cell was last bound to.
	 */
	@Override
	public void OnShowXValue(int row) 
	{
		_callback.OnXFilterShowXValue(row);
	}

	@Override
	public void OnHideXValue(int row) 
	{
		_callback.OnXFilterHideXValue(row);
	}

    TZBlockXFilterCallback _callback;
    
    public RelativeLayout view;
	Button _block_config_x_filter_back;
	Button _block_config_x_filter_all;
	Button _block_config_x_filter_not_all;
	ListView _list;

	Adapter _adapter;

    public TZBlockXFilterViewController(Context context, FrameLayout.LayoutParams lp, TZBlockXFilterCallback callback)
    {
        // _callback must be set before _init, whose click listeners and adapter call it.
        _callback = callback;
        _init(context, lp);
    }
    public void Refresh()
    {
    	// Invalidating makes the list reread the count and every row model from the callback.
    	_adapter.notifyDataSetInvalidated();
    }

    
    private void _init(Context context, FrameLayout.LayoutParams lp)
    {
    	// Inflated without a parent, so the given layout params are applied explicitly.
    	view=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.block_config_other_x_filter, null);
    	view.setLayoutParams(lp);
    	
    	_block_config_x_filter_back=(Button)view.findViewById(R.id.block_config_x_filter_back);
    	_block_config_x_filter_all=(Button)view.findViewById(R.id.block_config_x_filter_all);
    	_block_config_x_filter_not_all=(Button)view.findViewById(R.id.block_config_x_filter_not_all);
    	_list=(ListView)view.findViewById(R.id.block_config_x_filter_list);
    	
    	_list.setFocusable(false);
    	_adapter=new Adapter();
    	_list.setAdapter(_adapter);
    	
        _block_config_x_filter_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Back does nothing here but ask the callback to refresh the chart.
				_callback.OnXFilterRefreshChart();
			}
        	
		});
        
        _block_config_x_filter_all.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				_callback.OnXFilterAllShow();
				_adapter.notifyDataSetInvalidated();
			}
        	
		});
        
        _block_config_x_filter_not_all.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				_callback.OnXFilterAllHide();
				_adapter.notifyDataSetInvalidated();
			}
        });
    }

	class Adapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			// At most 100 values are listed.
			int count=_callback.OnXFilterGetXValueCount();
			// With 250 X values the list shows rows 0 to 99; the remaining 150 cannot be reached
			// one by one in this list.
			if(count>100)
				count=100;
			return count;
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			TZBlockXFilterTableViewCell cell;
			View view;
			// Recycled rows keep their cell object in the view tag, so a row is inflated only when
			// no convertView is offered.
			if(convertView==null)
			{
				view=LayoutInflater.from(_list.getContext()).inflate(R.layout.block_config_other_x_filter_cell, null);
				cell=new TZBlockXFilterTableViewCell(view, TZBlockXFilterViewController.this);
				view.setTag(cell);
			}
			else
			{
				view=convertView;
				cell=(TZBlockXFilterTableViewCell) view.getTag();
			}
			// The model is fetched fresh on every bind, so changes made through the callback show
			// up after the next invalidate.
			TZBlockXFilterModel model=_callback.OnXFilterGetXValueParameter(position);
			cell.SetParameter(position, model.show_value, model.shown);
	        return view;
		}
	}
}
