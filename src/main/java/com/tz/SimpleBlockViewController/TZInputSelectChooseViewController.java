/*
 * Renders a bordered label with a small arrow that opens a drop-down list of options, for
 * single-choice (Select) or multi-choice (MultiSelect) inputs. The chosen row positions live in
 * _set_select_index, which every part reads: the adapter draws radio or check images from it, the
 * item click listener updates it and rewrites the label, GetCurrentSelectedKey maps it to keys,
 * and _On_GetDefaultData_FromWeb seeds it from _default_key. _ar_lst_key and _ar_lst_value are
 * read by the same index, so they must stay aligned. Tapping the label toggles the popup, which is
 * built again after each dismissal.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.R;
import com.tz.model.TZInputDesign;
import com.tz.util.EnumTZVariableInputType;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZTextView;
import com.tz.util.TZUtil;
import com.tz.util.TriangleGraphicalView;

import java.util.ArrayList;
import java.util.TreeSet;

public class TZInputSelectChooseViewController extends  TZInputViewController 
{
	protected TextView	 _input_label	=null;
	/**
	 * Image of the row currently shown as selected in Select mode, set by the adapter or the click
	 * listener, so a new choice can reset the old radio image without redrawing the list.
	 */
	protected ImageView _last_list_image_view=null;
	/**
	 * Selected row positions; a TreeSet keeps them sorted and unique, so the click listener and
	 * GetCurrentSelectedKey join them in list order rather than click order, e.g. clicking rows 3
	 * then 1 yields the entries for 1 and then 3.
	 */
	protected TreeSet<Integer> _set_select_index= new TreeSet<Integer>();
	
	AdapterView.OnItemClickListener _listClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	
        	// The adapter stores a ViewHolder as each row's tag, so the row image can be changed
        	// in place.
        	ViewHolder holder= (ViewHolder) view.getTag();
        	
        	if(_input_design.InputType==EnumTZVariableInputType.Select){
        		// Single choice: replace any previous position, swap the radio images and close
        		// the popup.
        		_set_select_index.clear();
        		_set_select_index.add(position);
        		if( _last_list_image_view!=null)  _last_list_image_view.setImageResource(R.drawable.radio_unselected);
				holder.img.setImageResource(R.drawable.radio_selected) ;
				_last_list_image_view = holder.img;
				if( _popup_window!=null)
				{
					_popup_window.dismiss();
					_popup_window=null;
				}
        	}else if(_input_design.InputType==EnumTZVariableInputType.MultiSelect){
        		// Multi choice toggles the tapped position and leaves the popup open for further
        		// picks.
        		if(_set_select_index.contains(position)){
        			_set_select_index.remove(position);
        			holder.img.setImageResource(R.drawable.check_unselected);
        		}else{
        			_set_select_index.add(position);
        			holder.img.setImageResource(R.drawable.check_selected);
        		}
        	}
        	
			// The label is rebuilt from the whole set after every click, then the callback is told
			// the value changed.
			ArrayList<String> ar= new ArrayList<String>();
			for(int index:_set_select_index){
				ar.add(_ar_lst_value.get(index));
			}
			_input_label.setText(_ArrayToStringUseComma(ar));
			_callback.OnInputVCCurrentValueChange(TZInputSelectChooseViewController.this);
        }

    };
    
    
	public  TZInputSelectChooseViewController(Context context,
			FrameLayout.LayoutParams frame, TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, TZInputDesign input_design,
			TZInputVCCallback callback) {
		// Passes false in the position where TZInputShowValueViewController forwards its
		// is_side_filter argument.
		super(context, frame, design_parameter, canvas_parameter, input_design, callback,false);

		
		_input_label= new TZTextView(context, _input_design.BorderThicknessTop, _input_design.BorderThicknessBottom,_input_design.BorderThicknessLeft, _input_design.BorderThicknessRight,_input_design.BorderBrush);
		_input_label.setBackgroundColor(((TZInputDesign)_input_design).Background);
		_input_label.setTextColor(  _input_design.Foreground );
		_input_label.setGravity( Gravity.CENTER);
		// The 16dp right padding keeps the centered text clear of the arrow drawn at the right
		// edge, which spans 4dp to 12dp from that edge.
		_input_label.setPadding(0, 0, PixelUtil.dp2px(16), 0);
		_input_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  ((TZInputDesign)_input_design).TextSize);
		_input_label.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A tap while the popup is open closes it; otherwise the list opens only when
				// there is at least one key, after the callback is told through
				// OnHideTZInputPopupView.
				if( _popup_window!=null)
				{
					_popup_window.dismiss();
					_popup_window=null;
				}
				else 
				{
					if(_ar_lst_key.size()>0)
					{
						_callback.OnHideTZInputPopupView(TZInputSelectChooseViewController.this);
						_show_select_popwindow( _input_label,_input_label.getPaint());
					}
				}
			}
		});
		
		addView(_input_label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		
		
		// An 8x6dp triangle at the right edge marks the label as a drop-down.
		TriangleGraphicalView triangle =new  TriangleGraphicalView( getContext(), PixelUtil.dp2px(8), PixelUtil.dp2px(6),false);
		FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams( PixelUtil.dp2px(8), PixelUtil.dp2px(6));
		lp.gravity= Gravity.RIGHT;
		// Centers the arrow vertically as half the controller height minus half the 6dp arrow
		// height; this reads getLayoutParams(), so layout params must already be set when the
		// constructor reaches this line.
		lp.topMargin = this.getLayoutParams().height/2 - PixelUtil.dp2px(3);
		lp.rightMargin= PixelUtil.dp2px(4);
		addView( triangle , lp);

	}

	@Override
	public String GetCurrentSelectedKey() {
		
		// Maps each selected position to its key in ascending order and joins them with
		// _ArrayToStringUseComma; with nothing selected the list passed in is empty.
		ArrayList<String> ar= new ArrayList<String>();
		for(int index:_set_select_index){
			ar.add(_ar_lst_key.get(index));
		}
		return _ArrayToStringUseComma(ar);
	
	}

	@Override
	protected void _On_GetDefaultData_FromWeb(Boolean success) {
		// Cleared first so a reload replaces the earlier selection instead of adding to it.
		_set_select_index.clear();
		if(_input_design.InputType==EnumTZVariableInputType.Select){
			// indexOf gives -1 for an unknown default key, so nothing is selected and the label
			// keeps its current text.
			int index =_ar_lst_key.indexOf(_default_key);
			if(index>=0&&index<_ar_lst_key.size()){
				_set_select_index.add(index); 
    			_input_label.setText(_ar_lst_value.get(index));
			} 
		}else if(_input_design.InputType==EnumTZVariableInputType.MultiSelect){
			ArrayList<String> ar= new ArrayList<String>();
			String[] ar_default_key;
			// String.split treats MULTI_KEY_SPLIT_STRING as a regular expression; keys not found
			// in _ar_lst_key are skipped, and the label lists the found values in the order of the
			// default string.
			if(!TextUtils.isEmpty(_default_key)){
				ar_default_key = _default_key.split(MULTI_KEY_SPLIT_STRING);
			}else{
				// An empty default key is not split but kept as a single entry and looked up as it
				// is.
				ar_default_key = new String[]{ _default_key };
			}
			for(String key:ar_default_key){
				int index =_ar_lst_key.indexOf(key);
				if(index>=0&&index<_ar_lst_key.size()){
					_set_select_index.add(index);
	    			ar.add(_ar_lst_value.get(index));
				}
			}
			_input_label.setText(_ArrayToStringUseComma(ar));
		}
		
	}
  

    public void _show_select_popwindow(View anchor_view, TextPaint paint)
    {
    	// The popup is built only when none exists; because the dismiss listener clears
    	// _popup_window, each opening after a dismissal builds a fresh list and adapter.
    	if(_popup_window==null)
    	{ 
	        LayoutInflater lay = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = lay.inflate(R.layout.select_pop_window, null);
	        
	        ListView list=(ListView) v.findViewById(R.id.pop_window_listview);   
	        ComBoxSelectAdapter adapter =new ComBoxSelectAdapter(getContext());     
	        list.setAdapter(adapter);  
	        list.setItemsCanFocus(false);
	    	list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        list.setOnItemClickListener( _listClickListener);
	        list.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_border));

	        // Width is at least 120dp, widened to the widest value text plus 100dp; e.g. a value
	        // measuring 200px with dp2px(100) = 300 gives 500px.
	        int pop_width =PixelUtil.dp2px(120);
	        for(String s: _ar_lst_value)
	        {
	        	int width = TZUtil.width_of_label(s, paint)+ PixelUtil.dp2px( 100 );
	        	if(width>pop_width) pop_width=width;
	        }

	        // Height is one ITEM_SELECT_HEIGHT per row, capped at _max_select_height when that is
	        // set; without a cap the popup wraps its content.
	        int pop_height=  list.getAdapter().getCount()* ITEM_SELECT_HEIGHT ;
	        
	        if(_max_select_height!=null)
	        {
	        	if (pop_height < _max_select_height) {
	        		_popup_window = new PopupWindow(v,pop_width, pop_height, true);
	        	} else {
	        		_popup_window = new PopupWindow(v,pop_width, _max_select_height, true);
	        	}

	        }
	        else 
	        		_popup_window = new PopupWindow(v,pop_width, ViewGroup.LayoutParams.WRAP_CONTENT, true);	
			
    	}

    	

        // These settings are applied on every call, including when an existing popup is reused.
        _popup_window.setTouchable(true);    
        _popup_window.setFocusable(false); 
        _popup_window.setClippingEnabled(true);  

        _popup_window.setAnimationStyle(R.style.comboxalpha);  
        _popup_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED); 
        
        _popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            	_popup_window=null;
            }
        });
        
        _popup_window.setBackgroundDrawable(getResources().getDrawable(R.drawable.config_background));
        _popup_window.showAsDropDown( anchor_view, 0, 0);
        
        
    }


	/**
	 * Per-row view references, cached as the row's tag by the adapter and read back by the click
	 * listener.
	 */
	public final class ViewHolder {  
        public ImageView img;  
        public TextView title; 
        public CheckBox cBox;
    } 

	/**
	 * Lists one row per key and titles each with the value at the same position; getItem and
	 * getItemId both return the position itself.
	 */
	public class ComBoxSelectAdapter  extends BaseAdapter {  
	    private LayoutInflater inflater;    
	    public ComBoxSelectAdapter(Context context) {   
	        this.inflater = LayoutInflater.from(context);    
	    }  
	      
	    public int getCount() {   
	        return _ar_lst_key.size();  
	    }  
	  
	    public Object getItem(int position) {   
	        return position;  
	    }  
	  
	    public long getItemId(int position) {   
	        return position;  
	    }  
	    public View getView(int position, View convertView, ViewGroup parent) {   
	    	ViewHolder holder = null;  
	        if(convertView==null)
	        {    
	            holder = new ViewHolder();    
	            convertView = inflater.inflate(R.layout.select_item, null); 
	            holder.img = (ImageView)convertView.findViewById(R.id.select_image);  
	            holder.title = (TextView)convertView.findViewById(R.id.select_title); 
	            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((TZInputDesign)_input_design).TextSize);
	            // Select mode hides the row image and stretches the title to the full row width;
	            // this runs only when a row is inflated, and recycled rows keep that layout.
	            if (_input_design.InputType==EnumTZVariableInputType.Select) {
	            	holder.img.setVisibility(View.INVISIBLE);
	            	ViewGroup.LayoutParams lp = holder.title.getLayoutParams();
	            	lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	            	holder.title.setLayoutParams(lp);
	            }
	            convertView.setTag(holder);
	        }else {   
	            holder = (ViewHolder)convertView.getTag();  
	        }
	        
	        // Selection images are set on every bind because a recycled row still carries the
	        // image from its previous position.
	        if(_set_select_index.contains(position)){
	        	if(_input_design.InputType==EnumTZVariableInputType.Select){
	        		holder.img.setImageResource(R.drawable.radio_selected);
	        		// Remembered so the click listener can clear this radio image when another row
	        		// is picked.
	        		_last_list_image_view = holder.img;
	        	}else if(_input_design.InputType==EnumTZVariableInputType.MultiSelect){
	        		holder.img.setImageResource(R.drawable.check_selected);
	        	}
	        }else{
	        	if(_input_design.InputType==EnumTZVariableInputType.Select){
	        		holder.img.setImageResource(R.drawable.radio_unselected);
	        	}else if(_input_design.InputType==EnumTZVariableInputType.MultiSelect){
	        		holder.img.setImageResource(R.drawable.check_unselected);
	        	}
	        }
	        
	        holder.title.setText(_ar_lst_value.get(position));  
	      
	        return convertView;   
	    }  
	  
	} 
}
