/*
 * Hosts the advanced filter panel: a top bar reused from the basic search row adds conditions, a
 * list shows them, and a bottom row picks how they combine and then runs or cancels the search.
 * Each add copies the bar's current field, operator and value into the shared search input, whose
 * parameter list is also the adapter's data, so every change to it is followed by
 * notifyDataSetChanged. Row delete buttons call back into this class, and the query button turns
 * the chosen combine mode into one relation between each pair of neighbouring conditions before
 * handing the input to the block.
 */
package com.tz.blockviewcontroller.filterblockviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tz.R;
import com.tz.blockviewcontroller.TZBlockViewController;
import com.tz.blockviewcontroller.TZSearchChartInput;
import com.tz.blockviewcontroller.TZSearchParameter;
import com.tz.util.Combox;
import com.tz.util.TZConfig;

import java.util.ArrayList;

public class TZAdvancedSearchViewController extends LinearLayout implements TZAdvancedSearchCell.TZAdvancedSearchCellCallback,Combox.ComboxCallback{
	int 					_width=0;
	int						_height=0;
	int						_parataxis_index=0;	// 关系 0 全部条件  1 任一条件
	public ArrayList<String> _ar_field_show_name;
	
	public	TZBlockSearchBaseViewController	_vc_search;
	TZAdvancedSearchAdapter	_adapter;
	
	ListView				_table_condition;		// 搜索条件列表
	Button					_btn_search;			// 开始搜索
	Button					_btn_cancel;			// 取消
	
	/**
	 * One input object lives as long as the panel, so conditions stay across searches until they
	 * are deleted.
	 */
	TZSearchChartInput		_search_input=new TZSearchChartInput();
	
	TZBlockViewController	_block;
	
	public TZAdvancedSearchViewController(Context context,int width,int height,ArrayList<String> ar_field_name,TZBlockViewController block) {
		super(context);
		
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.WHITE);
		// These flags are set once here and nothing in this class changes them later.
		_search_input.advanced=true;
		_search_input.search_table=false;
		
		_width=width;
		_height=height;
		_ar_field_show_name=ar_field_name;
		_block=block;
		
		FrameLayout.LayoutParams temp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,TZBlockSearchBaseViewController.HEIGHT);
		_vc_search=new TZBlockSearchBaseViewController(context,_width,_height,_ar_field_show_name);
		this.addView(_vc_search,temp);
		// The bar's own button becomes the add button; the base class sets no listener on it, so
		// this is its only handler.
		_vc_search._btn_search.setText("增加");
		_vc_search._btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_on_button_add_condition_click();
			}
		});
		
		// 搜索列表
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(_width-TZConfig.PADDING*2,_height-TZBlockSearchBaseViewController.HEIGHT*2);
		// The list height leaves room for two bar heights, one for the top bar and one for the
		// bottom button row, and the left margin together with the width minus twice the padding
		// centres it.
		lp.leftMargin=TZConfig.PADDING;
		_adapter=new TZAdvancedSearchAdapter();
		_table_condition=new ListView(context);
		_table_condition.setAdapter(_adapter);
		this.addView(_table_condition,lp);

		LinearLayout layout=new LinearLayout(context);
		this.addView(layout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,TZBlockSearchBaseViewController.HEIGHT));
		
		ArrayList<String> lst_value=new ArrayList<String>();
		lst_value.add("满足全部条件");
		lst_value.add("满足任一条件");
		// This class is the combo's callback, so picking an entry stores its row in
		// _parataxis_index; the initial text matches index 0.
		Combox combox=new Combox(context,null,null,null,false,false,null,null,lst_value,this);
		combox.SetText(lst_value.get(0));
		layout.addView(combox,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,TZBlockSearchBaseViewController.HEIGHT));
		
		lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,TZBlockSearchBaseViewController.HEIGHT-TZBlockSearchBaseViewController.PADDING*2);
		lp.leftMargin=TZBlockSearchBaseViewController.PADDING;
		lp.topMargin=TZBlockSearchBaseViewController.PADDING;
		lp.bottomMargin=TZBlockSearchBaseViewController.PADDING;
		_btn_search=new Button(context);
		_btn_search.setBackgroundResource(R.drawable.textview_circle_border_title);
		_btn_search.setText("查询");
		_btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is closed first, and only then is the search run.
				_block.OnCloseAdFilter();
				// 管理关系
				_search_input.lst_relation.clear();
				// Starting at 1 gives one relation for each adjacent pair: three conditions with
				// "any" chosen give [1, 1], while zero or one condition gives an empty list.
				for(int i=1;i<_search_input.lst_parameter.size();i++){
					_search_input.lst_relation.add(_parataxis_index);
				}
				
				// 执行搜索
				_block.ChangeBySearch(_search_input);
			}
		});
		layout.addView(_btn_search,lp);

		lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,TZBlockSearchBaseViewController.HEIGHT-TZBlockSearchBaseViewController.PADDING*2);
		lp.leftMargin=TZBlockSearchBaseViewController.PADDING;
		lp.topMargin=TZBlockSearchBaseViewController.PADDING;
		lp.bottomMargin=TZBlockSearchBaseViewController.PADDING;
		_btn_cancel=new Button(context);
		_btn_cancel.setBackgroundResource(R.drawable.textview_circle_border_title);
		_btn_cancel.setText("取消");
		_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_close();
			}
		});
		layout.addView(_btn_cancel,lp);
	}
	
	@Override
	public void OnAdvancedSearchCellDelete(int row) {
		// row comes from the button tag set in getView, so it is the list position; removing it
		// shifts later conditions up, and the refresh rebinds their tags.
		_search_input.lst_parameter.remove(row);
		_adapter.notifyDataSetChanged();
	}

	// combox interface
	@Override
	public void OnComboxItemClick(Combox combox, int row) {
		_parataxis_index=row;
	}
	
	public void destroy(){
		if(_vc_search!=null){
			_vc_search.destroy();
			_vc_search=null;
		}
	}

	public void Refresh(ArrayList<String> ar_field_name)
	{
		// Only the names used by the list labels are replaced, so stored field indexes must still
		// fall inside the new list.
		_ar_field_show_name=ar_field_name;
		_adapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加一个搜索条件
	 */
	private void _on_button_add_condition_click(){
		TZSearchParameter parameter=new TZSearchParameter();
		// Copies the bar's current selections and text as they stand; an empty value is added too.
		parameter.field_index=_vc_search._select_index;
		parameter.operate_index=_vc_search._operate_index;
		parameter.value=_vc_search._edit_value.getText().toString();
		
		_search_input.lst_parameter.add(parameter);
		
		_adapter.notifyDataSetChanged();
	}
	
	/**
	 * 关闭高级搜索
	 */
	private void _close(){
		_block.OnCloseAdFilter();
	}
	
	class TZAdvancedSearchAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return _search_input.lst_parameter.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Items and ids are not used, because getView reads the parameter list directly.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// getContext and getWidth resolve to the enclosing panel, since the adapter has no
				// such methods of its own.
				convertView=new TZAdvancedSearchCell(getContext(),getWidth(),position,TZAdvancedSearchViewController.this);
				AbsListView.LayoutParams lp=new AbsListView.LayoutParams(getWidth(),TZBlockSearchBaseViewController.HEIGHT);
				convertView.setLayoutParams(lp);
			}
			TZSearchParameter parameter=_search_input.lst_parameter.get(position);
			TZAdvancedSearchCell cell=(TZAdvancedSearchCell)convertView;
			// recycled cells must delete their current row
			cell._button.setTag(position);
			// field_index points into the current name list and operate_index into the operator
			// array, so both must stay in range for the lookup.
			cell._label_field.setText(_ar_field_show_name.get(parameter.field_index));
			cell._label_operate.setText(TZSearchParameter.s_operate[parameter.operate_index]);
			cell._label_value.setText(parameter.value);
			return convertView;
		}
	}

}
