/*
 * Drives a draggable configuration list through a five-position segment control: positions 0 and 2
 * toggle visibility of X and Y items, 1 and 3 set their sort order, and 4 shows linkage, advanced
 * search, X filter and any extra rows. Each tab switch clears the adapter's list and rebuilds one
 * row per item in array order, so a row's list index equals its item's index in _ar_x_item or
 * _ar_y_item. Row callbacks edit those shared arrays in place and then ask the host to redisplay
 * through TZBlockConfigCallback.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mobeta.android.dslv.DragSortListView;
import com.tz.R;
import com.tz.util.EnumFieldOrder;
import com.tz.util.SegmentButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TZBlockConfigViewController implements TZBlockConfigListCellCallback{
	public FrameLayout view;
	protected Context _context;
	private SegmentButton _control_segment;
	/**
	 * These are the caller's own lists, so edits made here and the clear in destroy are seen by
	 * the caller.
	 */
	public ArrayList<TZXItem> _ar_x_item;
	public ArrayList<TZYItem> _ar_y_item;
	private TZBlockConfigCallback _callback;
	/**
	 * Linkage state shown by the first row of tab 4; it is kept in step with that toggle through
	 * OnSwitchVisible and chart_union_change_value.
	 */
	public boolean _chart_union_change=true;
	public boolean _selector_union_change=true;
	public FrameLayout.LayoutParams _frame;
	/**
	 * The last tab chosen through the segment control, which refresh rebuilds; it starts at 0 to
	 * match the xshow call in the constructor.
	 */
	private int _cell_index=0;
	/**
	 * Kept so chart_union_change_value can update the toggle from outside; it is replaced each
	 * time tab 4 is rebuilt.
	 */
	TZBlockConfigListCell _switch_chart_change_cell;
	
	private DragSortListView _view_table;
	
	/**
	 * The item taken out by the remove step of the last drag and put back by insert.
	 */
	private TZXItem temp_x;
	private TZYItem temp_y;
	
	/**
	 * Field initializers such as _mAdapter, onDrop and checkchangelistener run before this body,
	 * so initView can attach the listener; _context must be set before xshow because the rows are
	 * built with it.
	 */
	public TZBlockConfigViewController(Context context,FrameLayout.LayoutParams frame,ArrayList<TZXItem> ar_x_item,ArrayList<TZYItem> ar_y_item,TZBlockConfigCallback callback){
		initView(context);
		_ar_x_item=ar_x_item;
		_ar_y_item=ar_y_item;
		_callback=callback;
		_context=context;
		_frame=frame;
		view.setLayoutParams(frame);
		_mAdapter.notifyDataSetChanged();
		xshow();
		_view_table.setAdapter(_mAdapter);
		_view_table.setDropListener(onDrop);
		_view_table.setDragEnabled(true);
	}
	
	private void initView(Context context){
		this.view=(FrameLayout) LayoutInflater.from(context).inflate(R.layout.block_config_draglistview, null);
		_control_segment=(SegmentButton)this.view.findViewById(R.id.block_config_draglistview_config_switchButton);
		_control_segment.setOnCheckedChangeListener(checkchangelistener);
		_view_table=(DragSortListView)this.view.findViewById(R.id.block_config_draglistview_config_dslvList);
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop on the same row does nothing. Otherwise the view is moved by remove and then
            // insert, and the adapter keeps the item array in step; for example, dragging row 0 to
            // row 2 on tab 0 takes _ar_x_item[0] out and adds it back at index 2.
            if (from != to) {
            	View item = (View) _mAdapter.getItem(from);
                _mAdapter.remove(from);
                _mAdapter.insert(item, to);
            }
        }
    };
    
	protected class myAdapter extends BaseAdapter{
		/**
		 * Holds finished row views, which getView returns as they are, so each row is built once
		 * per tab switch instead of being recycled.
		 */
		public List<View> list= new LinkedList<View>();
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * pos is read before the arrays change. An item is remembered on the visibility and order
		 * tabs (0 to 3) so that the array moves with the row.
		 */
		public void remove(int pos) {
			list.remove(pos);
			notifyDataSetChanged();
			if(_control_segment.getPosition()==0||_control_segment.getPosition()==1){
				temp_x=_ar_x_item.get(pos);
			}else if(_control_segment.getPosition()==2||_control_segment.getPosition()==3){
				temp_y=_ar_y_item.get(pos);
			}
		}
		
		public void insert(View item, int pos) {
			list.add(pos, item);
			notifyDataSetChanged();
			if(_control_segment.getPosition()==0||_control_segment.getPosition()==1){
				if(temp_x!=null){
					// Removing by identity and then adding at pos mirrors the move in the view
					// list; the host is notified of the X change even when no item was remembered.
					if (_ar_x_item.remove(temp_x)) {
						_ar_x_item.add(pos, temp_x);
					}
				}
				_fire_x_callback();
			}else if(_control_segment.getPosition()==2||_control_segment.getPosition()==3){
				if(temp_y!=null){
					if (_ar_y_item.remove(temp_y)) {
						_ar_y_item.add(pos, temp_y);
					}
				}
				_fire_y_callback();
			}
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return list.get(position);
		}
	}
	
	public myAdapter _mAdapter= new myAdapter();
	
	//分段控件回调
	public SegmentButton.OnCheckedChangeListener checkchangelistener =new SegmentButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(int position, Button button) {
			// A position outside 0 to 4 rebuilds nothing but is still stored as the current tab.
			if(position==0){
				xshow();
			}else if(position==1){
				xorder();
			}else if(position==2){
				yshow();
			}else if(position==3){
				yorder();
			}else if(position==4){
				other();
			}
			_cell_index=position;
		}
	};
	
	@Override
	//开关是否显示
	public void OnSwitchVisible(TZBlockConfigListCell cell,boolean on){
		// The linkage switch is matched by the same title other() gives it; it only updates the
		// flag and does not notify the host.
		if (cell.getTitle().equals("联动")) {
			_chart_union_change=on;
		}else{
			int indexpath=_mAdapter.list.indexOf(cell);
			if (indexpath!=-1) {
				// The row's list index is used as the array index, which holds because xshow and
				// yshow add rows in array order; OnHideXFilter is then called for any row found,
				// whether X or Y changed.
				if(_control_segment.getPosition()==0){
					_ar_x_item.get(indexpath).visible=on;
					_fire_x_callback();
				}else if(_control_segment.getPosition()==2){
					_ar_y_item.get(indexpath).visible=on;
					_fire_y_callback();
				}
				_callback.OnHideXFilter();
			}
		}
	}
	
	@Override
	//修改某字段的排序方式（升序/无/降序）
	public void OnChangeOrder(TZBlockConfigRankCell cell,int order_index){
		int indexpath=_mAdapter.list.indexOf(cell);
		if (indexpath!=-1) {
			// order_index comes from TZBlockConfigRankCell in button order; for example, tapping
			// the drop button gives 2, which is stored as DESC.
			EnumFieldOrder[] ar={EnumFieldOrder.ASC,EnumFieldOrder.NONE,EnumFieldOrder.DESC};
			if(_control_segment.getPosition()==1){
				_ar_x_item.get(indexpath).new_order=ar[order_index];
				_fire_x_callback();
			}else if(_control_segment.getPosition()==3){
				_ar_y_item.get(indexpath).new_order=ar[order_index];
				_fire_y_callback();
			}
		}
	}
	
	/**
	 * Rebuilds the rows of the tab held in _cell_index from the current arrays.
	 */
	public void refresh() {
		if(_cell_index==0){
			xshow();
		}else if(_cell_index==1){
			xorder();
		}else if(_cell_index==2){
			yshow();
		}else if(_cell_index==3){
			yorder();
		}else if(_cell_index==4){
			other();
		}
	}
	private void other(){
		//联动
		clear_adapter_list();
		// false hides the drag handle; OnSwitchVisible recognises this row again by its title.
		_switch_chart_change_cell=new TZBlockConfigListCell(_context,"联动", _chart_union_change, false, this);
		_mAdapter.list.add(_switch_chart_change_cell);
		
		//高级查询
		TZBlockConfigOtherCell cell=new TZBlockConfigOtherCell(_context,"高级查询");
		cell.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	_callback.OnShowAnvancedSearch();
            }
        });
		_mAdapter.list.add(cell.view);
		//X值筛选
		TZBlockConfigOtherCell x_filter=new TZBlockConfigOtherCell(_context,"X值筛选");
		x_filter.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	_callback.OnShowXFilter();
            }
        });
		_mAdapter.list.add(x_filter.view);
		// Runs after the three built-in rows and before the adapter is notified, so rows added by
		// an override appear below them in the same refresh.
		addOtherCell();
		_mAdapter.notifyDataSetChanged();
	}
		
	private void xorder(){
		clear_adapter_list();
		for(int i=0;i<_ar_x_item.size();i++){
			// A pending new_order wins, and NONE falls back to the saved order; for example, an
			// item with order ASC and new_order NONE shows as ascending.
			EnumFieldOrder order=_ar_x_item.get(i).new_order;
			if(order==EnumFieldOrder.NONE){
				order=_ar_x_item.get(i).order;
			}
			_mAdapter.list.add(new TZBlockConfigRankCell(_context,_ar_x_item.get(i).show_name,order,this));
		}
		_mAdapter.notifyDataSetChanged();
	}
	
	private void xshow(){
		clear_adapter_list();
		for(int i=0;i<_ar_x_item.size();i++){
			_mAdapter.list.add(new TZBlockConfigListCell(_context,_ar_x_item.get(i).show_name, _ar_x_item.get(i).visible,true, this));
		}
		_mAdapter.notifyDataSetChanged();
	}
	
	private void yorder(){
		clear_adapter_list();
		for(int i=0;i<_ar_y_item.size();i++){
			// Same fallback as xorder, applied to the Y items.
			EnumFieldOrder order=_ar_y_item.get(i).new_order;
			if(order==EnumFieldOrder.NONE){
				order=_ar_y_item.get(i).order;
			}
			_mAdapter.list.add(new TZBlockConfigRankCell(_context,_ar_y_item.get(i).show_name,order,this));
		}
		_mAdapter.notifyDataSetChanged();
	}
	
	private void yshow(){
		clear_adapter_list();
		for(int i=0;i<_ar_y_item.size();i++){
			_mAdapter.list.add(new TZBlockConfigListCell(_context,_ar_y_item.get(i).show_name, _ar_y_item.get(i).visible,true, this));
		}
		_mAdapter.notifyDataSetChanged();
	}
	
	private void clear_adapter_list(){
		_mAdapter.list.clear();
	}
	
    //可子类重写，增加其他cell
    public void addOtherCell(){
    	return;
    }
    
	/**
	 * If tab 4 has been built, its toggle is updated too, so the shown switch matches the new
	 * value.
	 */
	public void chart_union_change_value (Boolean union_change){
		_chart_union_change = union_change;
		if (_switch_chart_change_cell!=null) {
			_switch_chart_change_cell._toggleButton.setChecked(_chart_union_change);
		}
	}
	
	public void _fire_x_callback(){
		_callback.OnXConfigChange();
	}
	
	public void _fire_y_callback(){
		_callback.OnYConfigChange();
	}
	
	/**
	 * Clears the caller's X and Y lists and detaches the panel's children; the controller cannot
	 * be used afterwards because view is null.
	 */
	public void destroy() {
		if (_ar_x_item!=null) {
			_ar_x_item.clear();
		}
		if (_ar_y_item!=null) {
			_ar_y_item.clear();
		}
		if (_view_table!=null) {
			_view_table=null;
		}
		if (view!=null) {
			view.removeAllViews();
			view=null;
		}
		
	}
}
