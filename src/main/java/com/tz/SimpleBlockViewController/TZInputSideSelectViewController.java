/*
 * Side-panel picker for a single-choice or multi-choice input. A label shows the chosen values,
 * and tapping it opens a tall popup list with a search box and, for multi-choice, select-all and
 * clear buttons. The selection is held in _set_select_index as indices into the inherited key and
 * value lists. When _ar_valid_index is not null, it maps each visible row to a full-list index, so
 * the adapter, click listener and buttons all work in full-list terms. Each change rebuilds the
 * label from the set and tells the host; a data load resets selection, filter and search text and
 * then applies the default key.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.R;
import com.tz.model.TZInputDesign;
import com.tz.util.EnumTZVariableInputType;
import com.tz.util.MClearEditText;
import com.tz.util.MRightButtonEditTextCallback;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.TreeSet;

public class TZInputSideSelectViewController extends TZInputViewController implements MRightButtonEditTextCallback
{
	/**
	 * Shown as real text in the search box rather than as a hint, so the focus handler and the
	 * search handler both compare against it.
	 */
	static String    HOLDER_SEARCH_TEXT = "请输入搜索内容";
	
	protected TextView			_input_label = null;
	/**
	 * Lets a single-choice click hide the previously marked row's image without redrawing the
	 * whole list; getView records it for whichever selected row it binds.
	 */
	protected ImageView       _last_list_image_view = null;//用于快速取消旧的选中项
	/**
	 * A TreeSet, so label text and returned keys always come out in list order, not click order.
	 */
	protected TreeSet<Integer> _set_select_index = new TreeSet<Integer>();
	/**
	 * Null means no filter, and every row of the full list is shown.
	 */
	protected ArrayList<Integer>     _ar_valid_index = null;//用于筛选列表
	
	public TZInputSideSelectViewController(Context context,FrameLayout.LayoutParams frame,
			TZDesignParameter  design_parameter,TZCanvasParameter canvas_parameter,
			TZInputDesign input_design,TZInputVCCallback callback
			) 
	{
		// Passes true for is_side_filter.
		super(context,frame,design_parameter,canvas_parameter, input_design, callback,true);

		
		_input_label = new TextView(this.getContext());
		_input_label.setBackgroundColor(Color.WHITE);
		_input_label.setTextColor(Color.BLACK);
		// TextSize from the design is read as dp.
		_input_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,((TZInputDesign)_input_design).TextSize);
		_input_label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Right padding keeps the text clear of the arrow image added below.
		_input_label.setPadding(0, 0, PixelUtil.dp2px(20.0f), 0);
				
		// Acts as a toggle: an open popup is closed, otherwise the popup opens only if there is at
		// least one key. The host first hides other input popups and supplies the anchor view.
		_input_label.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				if(TZInputSideSelectViewController.this._popup_window != null)
				{
					TZInputSideSelectViewController.this._popup_window.dismiss();
					TZInputSideSelectViewController.this._popup_window = null;
				}
				else if(_ar_lst_key.size() > 0)
				{
					TZInputSideSelectViewController.this._callback.OnHideTZInputPopupView(TZInputSideSelectViewController.this);
					TZInputSideSelectViewController.this._show_filter_select_popwindow(TZInputSideSelectViewController.this._callback.OnGetFilterView());
				}
			}
		});
		
		this.addView(_input_label,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
		
		ImageView  image_view = new ImageView(_context);
		image_view.setBackgroundResource(R.drawable.right_arrow);
		FrameLayout.LayoutParams  lp = new FrameLayout.LayoutParams(PixelUtil.dp2px(12.0f),PixelUtil.dp2px(12.0f));
		lp.gravity = Gravity.RIGHT;
		// Centres the 12dp arrow vertically: half the frame height minus half the arrow's height.
		lp.topMargin = this.getLayoutParams().height / 2 - PixelUtil.dp2px(6.0f);
		lp.rightMargin = PixelUtil.dp2px(4.0f);
		this.addView(image_view,lp);
	}
	
	//实现 MRightButtonEditTextCallback.FocusChanged接口
	@Override
	public void FocusChanged()
	{
		// Clears the placeholder when the search box changes focus, so the user types into an
		// empty field instead of after the placeholder text.
		if(this._filter_search_edit_text != null)
		{
			EditText edit_text = this._filter_search_edit_text;
			if(edit_text.getText().toString().equals(this.HOLDER_SEARCH_TEXT))
			{
				edit_text.setText("");
			}
		}
	}
	
	//实现 MRightButtonEditTextCallback.OnTextChanged接口
	@Override
	public void OnTextChanged(String s)
	{
		//[搜索]按钮已经绑定了搜索事件,所以这里保持空
	}
	
	@Override
	public String GetCurrentSelectedKey()
	{		
		// Returns the keys of the selected rows, comma-joined in multi-select mode.
		ArrayList<String> ar = new ArrayList<String>();
		// Keys follow ascending index order: selecting rows 3 and then 1 returns "key1,key3". In
		// single-choice mode the set holds at most one index, so no comma appears.
		for(Integer index : this._set_select_index)
			ar.add(this._ar_lst_key.get(index));
		return this._ArrayToStringUseComma(ar);
	}
	
	@Override
	protected void _On_GetDefaultData_FromWeb(Boolean success)
	{
		// Runs after both successful and failed loads. On failure the lists and default key are
		// unchanged, so the previous default is applied again.
		this._set_select_index.clear();
		this._ar_valid_index = null;
		// The next popup opens with the placeholder and an unfiltered list.
		this._last_search_text = TZInputSideSelectViewController.HOLDER_SEARCH_TEXT;
		// For any other input type, the selection stays cleared and the label is left untouched.
		if(this._input_design.InputType == EnumTZVariableInputType.Select)
		{
			int index = this._ar_lst_key.indexOf(this._default_key);
			// indexOf gives -1 when the default key is absent. The selection then stays empty and
			// the label is cleared.
			if(index >= 0 && index < this._ar_lst_key.size())
			{
				this._set_select_index.add(index);
				this._input_label.setText(this._ar_lst_value.get(index));
			}
			else
			{
				this._input_label.setText("");
			}
		}
		else if(this._input_design.InputType == EnumTZVariableInputType.MultiSelect)
		{
			String[] ar_default_key;//默认选择项可能是多项
			if(!TextUtils.isEmpty(this._default_key))
			{
				// For example, "k1,k3" gives ["k1","k3"]; keys absent from the list are skipped by
				// the index check below.
				ar_default_key = this._default_key.split(this.MULTI_KEY_SPLIT_STRING);
			}
			else
			{
				// An empty default key stays a single-element array, so it selects a row only if
				// the list holds an empty key.
				ar_default_key = new String[]{this._default_key};
			}
			
			for(String key : ar_default_key)
			{
				int index = this._ar_lst_key.indexOf(key);
				if(index >= 0 && index < this._ar_lst_key.size())
				{
					this._set_select_index.add(index);
				}
			}
			
			// Refreshes the label, empty when nothing matched. The host hears of the default through
			// OnGetDefaultDataFromWeb, not as a change, so the inputs after this one still load.
			ArrayList<String> ar = new ArrayList<String>();
			for(Integer index : this._set_select_index)
				ar.add(this._ar_lst_value.get(index));
			this._input_label.setText(this._ArrayToStringUseComma(ar));
		}
	}
	
	//弹出选择框
	public void _show_filter_select_popwindow(View anchor_view)
	{
		// The window is built only when none exists; the dismiss listener below clears the field,
		// so each opening after a dismiss rebuilds the view, adapter and listeners.
		if(this._popup_window == null)
		{
			LayoutInflater  lay = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.filter_select_pop_window, null);
				
			
			ListView  list = (ListView)v.findViewById(R.id.filter_pop_window_listview);	
				
			ImageView  cancel_btn = (ImageView)v.findViewById(R.id.filter_select_nav_back_btn);
			cancel_btn.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v,MotionEvent event){
					if(TZInputSideSelectViewController.this._popup_window != null)
					{
						TZInputSideSelectViewController.this._popup_window.dismiss();
					}			
					return true;		
				}
			});
			
			TextView  nav_title = (TextView)v.findViewById(R.id.filter_select_nav_title);
			StringBuilder  sb = new StringBuilder();
			// The title prefix depends on the input type; other types get only the variable name,
			// and trim drops surrounding spaces.
			if(this._input_design.InputType == EnumTZVariableInputType.Select)
				sb.append("请选择一个查询");
			else if(this._input_design.InputType == EnumTZVariableInputType.MultiSelect)
				sb.append("请选择一个或多个查询");
				
			sb.append(this._input_design.VariableName);
			nav_title.setText(sb.toString().trim());
			
			MClearEditText  edit_text = (MClearEditText)v.findViewById(R.id.filter_select_search_text);
			// Routes the box's focus and text callbacks to FocusChanged and OnTextChanged in this
			// class.
			edit_text._callback = this;
			// Restores the previous search text; _ar_valid_index is kept across openings, so the
			// restored text and the shown rows still agree.
			edit_text.setText(this._last_search_text);
			this._filter_search_edit_text = edit_text;
			//(1)添加搜索按键回调
			TextView  filter_search_btn = (TextView)v.findViewById(R.id.filter_select_search_btn);
			filter_search_btn.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v,MotionEvent event){
					// Filtering runs only from this button. Empty text or the placeholder removes
					// the filter. Otherwise it keeps full-list indices whose display value
					// contains the text, case-sensitively: values ["Apple","Grape","Plum"] with
					// "ap" give [1].
					TZInputSideSelectViewController.this._last_search_text = 
							(TZInputSideSelectViewController.this._filter_search_edit_text == null ? 
									"" : TZInputSideSelectViewController.this._filter_search_edit_text.getText().toString());
					if(TZInputSideSelectViewController.this._last_search_text.isEmpty()
							|| TZInputSideSelectViewController.this._last_search_text.equals(TZInputSideSelectViewController.this.HOLDER_SEARCH_TEXT))
					{
						TZInputSideSelectViewController.this._ar_valid_index = null;
					}
					else
					{
						TZInputSideSelectViewController.this._ar_valid_index = new ArrayList<Integer>();
						for(Integer i=0; i<TZInputSideSelectViewController.this._ar_lst_value.size(); i++)
						{
							if(TZInputSideSelectViewController.this._ar_lst_value.get(i).contains(TZInputSideSelectViewController.this._last_search_text))
							{
								TZInputSideSelectViewController.this._ar_valid_index.add(i);
							}
						}
					}
					
					// The adapter reads _ar_valid_index again in getCount and getView, so this
					// redraws with the new filter.
					TZInputSideSelectViewController.this._select_filter_adpter.notifyDataSetChanged();
					return true;		
				}
			});
			
			//(2)按钮[全选]有效性设置...
			Button  button_all = (Button)v.findViewById(R.id.button_all);
			if(this._input_design.InputType == EnumTZVariableInputType.MultiSelect)
			{
				button_all.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view)
					{
						// Replaces the selection with only the visible rows, so picks hidden by
						// the filter are dropped: filter [1,4] with prior selection {0} gives
						// {1,4}.
						TZInputSideSelectViewController.this._set_select_index.clear();
						if(TZInputSideSelectViewController.this._ar_valid_index != null)
						{
							for(Integer i=0; i<TZInputSideSelectViewController.this._ar_valid_index.size(); i++)    
								TZInputSideSelectViewController.this._set_select_index.add(TZInputSideSelectViewController.this._ar_valid_index.get(i));
						}
						else
						{
							for(Integer i=0; i<TZInputSideSelectViewController.this._ar_lst_value.size(); i++)
								TZInputSideSelectViewController.this._set_select_index.add(i);
						}
						
						TZInputSideSelectViewController.this._select_filter_adpter.notifyDataSetChanged();
						// Updates the label and notifies the host, as a row click does.
						TZInputSideSelectViewController.this._on_multi_select_change();
					}
				});
			}
			else
			{
				// Single-choice mode hides both bulk buttons.
				button_all.setVisibility(View.GONE);
			}
			
			//(3)按钮[全不选]有效性设置...
			Button  button_unall = (Button)v.findViewById(R.id.button_unall);
			if(this._input_design.InputType == EnumTZVariableInputType.MultiSelect)
			{
				button_unall.setOnClickListener(new OnClickListener(){
	
					@Override
					public void onClick(View view)
					{
						TZInputSideSelectViewController.this._set_select_index.clear();
						TZInputSideSelectViewController.this._select_filter_adpter.notifyDataSetChanged();
						TZInputSideSelectViewController.this._on_multi_select_change();
					}
					
				});
			}
			else
			{
				button_unall.setVisibility(View.GONE);
			}		

			// Created per window build; the search and bulk-button handlers refresh through this
			// field.
			this._select_filter_adpter = new ComBoxSelectFilterAdapter(this.getContext());
			list.setAdapter(this._select_filter_adpter);
			
			list.setItemsCanFocus(false);
			// The row marks come from _set_select_index in getView and the click listener, not
			// from the ListView's own checked state.
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setOnItemClickListener(this._listClickListener);
	        list.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_border));//设置ListView边框颜色
	        
	        Display display = ((WindowManager)_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        // Width is the anchor's width plus 10dp; height is the display height minus the status
	        // bar. The final true makes the window focusable so the search box can take input.
	        this._popup_window = new PopupWindow(v, anchor_view.getWidth() + PixelUtil.dp2px(10.0f), display.getHeight() - TZUtil.getStatusBarHeight(this._context),true);
	        v.setBackgroundColor(Color.WHITE);	
		}
		
		//每次显示都重新设置弹出窗口属性
		this._popup_window.setTouchable(true);
		this._popup_window.setFocusable(true);
		this._popup_window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this._popup_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        
        this._popup_window.setClippingEnabled(true);
        this._popup_window.setAnimationStyle(R.style.popupWindowAnimRight);
        // Clearing the field on dismiss is what lets the label click and the next call build a
        // fresh window.
        this._popup_window.setOnDismissListener(new PopupWindow.OnDismissListener(){    
        	@Override    
        	public void onDismiss(){
            	TZInputSideSelectViewController.this._popup_window = null;
        	}
        });
        
        // Placed at the top, 40dp from the left and just below the status bar.
        this._popup_window.showAtLocation(anchor_view, Gravity.TOP, PixelUtil.dp2px(40.0f), TZUtil.getStatusBarHeight(this._context));//需要指定Gravity，默认情况是center.
        //setBackgroundDrawable来实现点击别的区域时让PopupWindow消失
        ColorDrawable drawable = new ColorDrawable(Color.WHITE); 
        this._popup_window.setBackgroundDrawable(drawable);
	}
	
	//获取在完整列表中的索引
	Integer _get_full_index(Integer position)
	{
		// Maps a visible row to its full-list index: with filter [2,5], row 1 gives 5; with no
		// filter the row number is returned as is.
		return this._ar_valid_index != null ? this._ar_valid_index.get(position) : position;
	}
	
	/**
	 * Used by the bulk buttons; rebuilds the label from the value list in ascending index order,
	 * then notifies the host.
	 */
	void  _on_multi_select_change()
	{
		ArrayList<String> ar = new ArrayList<String>();
		for(Integer index : this._set_select_index)
			ar.add(this._ar_lst_value.get(index));
		
		this._input_label.setText(this._ArrayToStringUseComma(ar));
		this._callback.OnInputVCCurrentValueChange(this);		
	}
	
	
	AdapterView.OnItemClickListener  _listClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 	    	
		{
			// The tag is the ViewHolder that getView sets on every row view it creates.
			ViewHolder  vHollder = (ViewHolder)view.getTag();
			if(TZInputSideSelectViewController.this._input_design.InputType == EnumTZVariableInputType.Select)
			{
				// Single choice: the clicked row replaces any earlier pick, its radio image is
				// shown, the old one is hidden, and the popup closes.
				Integer index = TZInputSideSelectViewController.this._get_full_index(position);
				TZInputSideSelectViewController.this._set_select_index.clear();
				TZInputSideSelectViewController.this._set_select_index.add(index);
				
				if(TZInputSideSelectViewController.this._last_list_image_view != null)
					TZInputSideSelectViewController.this._last_list_image_view.setVisibility(View.INVISIBLE);
				vHollder.img.setVisibility(View.VISIBLE);
				TZInputSideSelectViewController.this._last_list_image_view = vHollder.img;
		
				if(TZInputSideSelectViewController.this._popup_window != null)
				{
					TZInputSideSelectViewController.this._popup_window.dismiss();
					TZInputSideSelectViewController.this._popup_window = null;
				}
			}
			else if(TZInputSideSelectViewController.this._input_design.InputType == EnumTZVariableInputType.MultiSelect)
			{
				Integer index = TZInputSideSelectViewController.this._get_full_index(position);
				// Multi choice: the click toggles the row in the set and flips its check image,
				// and the popup stays open.
				if(TZInputSideSelectViewController.this._set_select_index.contains(index))
				{
					TZInputSideSelectViewController.this._set_select_index.remove(index);
					vHollder.img.setVisibility(View.INVISIBLE);
				}
				else
				{
					TZInputSideSelectViewController.this._set_select_index.add(index);
					vHollder.img.setVisibility(View.VISIBLE);
				}
			}
			
			// Runs for both modes, so every click refreshes the label and fires
			// OnInputVCCurrentValueChange.
			ArrayList<String> ar = new ArrayList<String>();
			for(int index : TZInputSideSelectViewController.this._set_select_index)
				ar.add(TZInputSideSelectViewController.this._ar_lst_value.get(index));
			TZInputSideSelectViewController.this._input_label.setText(TZInputSideSelectViewController.this._ArrayToStringUseComma(ar));
		
			TZInputSideSelectViewController.this._callback.OnInputVCCurrentValueChange(TZInputSideSelectViewController.this);	
        }
	};
	
	/**
	 * Kept so FocusChanged and the search handler can read the box; still set after the popup is
	 * dismissed.
	 */
	EditText  _filter_search_edit_text = null;	
	ComBoxSelectFilterAdapter _select_filter_adpter = null;
	/**
	 * Reset to the placeholder by each data load.
	 */
	String _last_search_text = TZInputSideSelectViewController.HOLDER_SEARCH_TEXT;
	/**
	 * Binds rows through _get_full_index, so it shows either the filtered subset or the whole
	 * list.
	 */
	public class ComBoxSelectFilterAdapter extends BaseAdapter 
	{
        private LayoutInflater inflater;  
        
        public ComBoxSelectFilterAdapter(Context context)
		{
        	this.inflater = LayoutInflater.from(context);
		}
        
		@Override
		public int getCount() 
		{
			// Counts filtered rows when a filter exists, otherwise the full key list.
			return TZInputSideSelectViewController.this._ar_valid_index != null ? 
					TZInputSideSelectViewController.this._ar_valid_index.size() : TZInputSideSelectViewController.this._ar_lst_key.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the visible position, not a full-list index; callers use _get_full_index for
			// that.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
        
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) 
        {  
            ViewHolder holder = null;  
            // Row views are reused, so the holder is created and the image chosen only for a new
            // view; the visibility below is set on every bind.
            if (convertView == null) 
            {   
                holder = new ViewHolder();    
                convertView = inflater.inflate(R.layout.filter_select_item, null);
                holder.img = (ImageView)convertView.findViewById(R.id.select_image);
                // Radio image for single choice, check image for multi choice.
                if(TZInputSideSelectViewController.this._input_design.InputType == EnumTZVariableInputType.Select)
                	holder.img.setImageResource(R.drawable.list_radio_selected);
                else
                	holder.img.setImageResource(R.drawable.list_check_selected);
                holder.title = (TextView)convertView.findViewById(R.id.select_title);
                
                if(TZInputSideSelectViewController.this._input_design.InputType == EnumTZVariableInputType.Select)
                {
                	holder.img.setVisibility(View.INVISIBLE);
                }
            
                convertView.setTag(holder);
            }   
            else 
            {   
                holder = (ViewHolder) convertView.getTag();    
            }
            
            Integer index = TZInputSideSelectViewController.this._get_full_index(position);
			
            String text_value = TZInputSideSelectViewController.this._ar_lst_value.get(index);
			
		    holder.title.setText(text_value);
		    // Mark visibility follows set membership for the full-list index, since a reused view
		    // may carry another row's state.
		    if(TZInputSideSelectViewController.this._set_select_index.contains(index))
		    {
				holder.img.setVisibility(View.VISIBLE);
				TZInputSideSelectViewController.this._last_list_image_view = holder.img;
		    }
		    else
		    {
		    	holder.img.setVisibility(View.INVISIBLE);
		    }
			
            return convertView;
        }       
	}      
            
    /**
     * Held as each row view's tag so binding and clicks can reach the image and title without
     * finding them again.
     */
    public final class ViewHolder
    {   
        public ImageView  img;
        public TextView   title;
        public CheckBox   cBox;
    } 


}
