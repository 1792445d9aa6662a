/*
 * A drop-down selector: a LinearLayout shows the current text and, for the programmatic
 * constructor, a triangle beside it. A click opens a PopupWindow listing _lst_value. _init builds
 * the child views and must run before SetParameter, because SetParameter writes to _text.
 * SetParameter stores the list, callback and popup sizing, and installs the click listener.
 * _show_pop_window sizes and shows the popup, and onItemClick copies the chosen row into _text,
 * reports its index to _callback and dismisses the popup.
 */
package com.tz.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.R;

import java.util.List;

public class Combox extends LinearLayout implements  AdapterView.OnItemClickListener
{
  public interface ComboxCallback{
      public void OnComboxItemClick(Combox combox,int selected_index);
  }
  /**
   * When true, the popup is shifted to open above the anchor instead of below it.
   */
  boolean _direction_up;
  Integer _min_pop_width;
  Integer _max_pop_height;
  ComboxCallback _callback;
  List<String> _lst_value;
  PopupWindow _popup_window;
  TextView _text;
  /**
   * Row height used only to estimate the popup height; it is computed once when the class is
   * initialised.
   */
  public static int ITEM_HEIGHT=PixelUtil.dp2px(30);
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
	long id)
  {
      // The cast holds only because ArrayAdapter's default binding needs R.layout.spinner_item's
      // root to be a TextView.
      TextView tv = (TextView) view;
      _text.setText(tv.getText());
      // _callback must be non-null here. It comes from SetParameter, which is also what installs
      // the listener that opens the popup.
      _callback.OnComboxItemClick(this,position);  
      if (_popup_window != null)
      {
	_popup_window.dismiss();
	// Cleared so the next click builds a fresh popup; the dismiss listener clears it too.
	_popup_window = null;
      }
  }
  
  public Combox(Context context,AttributeSet attrs) 
  { 
      super(context,attrs);
      // XML-inflated form: the text fills the row and no triangle is added. The list, callback and
      // colours stay unset until SetParameter.
      _init(true,false);
  }
  
  public Combox(Context context,Integer background_color,Integer text_color,Integer text_size,boolean text_bold
	  ,boolean direction_up,Integer min_pop_width,Integer max_pop_height,List<String> lst_value,ComboxCallback callback) 
  { 
	super(context);
    // _init runs first because SetParameter writes to _text; direction_up reaches both the
    // triangle and the popup offset.
    _init(false,direction_up);
    SetParameter(background_color,text_color,text_size,text_bold,direction_up, min_pop_width, max_pop_height, lst_value, callback);
  }
  
  public void SetParameterThenShowPopWindow(List<String> lst_value,ComboxCallback callback)
  {
	// Passing the current width as the minimum makes the popup at least as wide as the view.
	// Colour and size are left unchanged, but bold is switched off and the popup opens downward.
	SetParameter(null, null, null, false, false, getWidth(), null, lst_value, callback);
	_show_pop_window(this);
  }
  
  public void SetParameter(Integer background_color,Integer text_color,Integer text_size,boolean text_bold,boolean direction_up
	  ,Integer min_pop_width,Integer max_pop_height,List<String> lst_value,ComboxCallback callback)
  {
      _direction_up=direction_up;
      _min_pop_width=min_pop_width;
      _max_pop_height=max_pop_height;
      _lst_value=lst_value;
      _callback=callback;
      
      if(background_color!=null)
      {
      	setBackgroundColor(background_color);
      }
      
      if(text_color!=null)
      {
      	_text.setTextColor(text_color);
      }
      
      if(text_size!=null)
      {
      	_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size);
      }
      // Applied every time, unlike the nullable settings above, so passing false clears earlier
      // bold.
      _text.getPaint().setFakeBoldText(text_bold);

      // Replaces any earlier listener; the view it receives is this Combox, which becomes the
      // popup anchor.
      setOnClickListener(new OnClickListener()
      {
  	@Override
  	public void onClick(View v)
  	{
  	   _show_pop_window(v);
  	}
      });
  }
  
  /**
   * login_user_name picks the layout. True gives a match-parent row holding only the text. False
   * gives a wrap-width row with the text followed by a triangle whose direction follows
   * direction_up.
   */
  void _init(boolean login_user_name,boolean direction_up)
  {
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    LinearLayout layout=new LinearLayout(this.getContext());
    layout.setGravity(Gravity.CENTER_VERTICAL);
    if(login_user_name)
    {
      addView(layout, new FrameLayout.LayoutParams(-1, -1));
    }
    else
    {
      addView(layout, new FrameLayout.LayoutParams(-2, -1));
    }
 
   _text = new TextView(getContext());
    _text.setGravity(Gravity.CENTER);
    _text.setSingleLine();
    _text.setEllipsize(TextUtils.TruncateAt.END);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
    params.topMargin=2;
    if(login_user_name)
    {
      layout.addView(_text, params);
    }
    else 
    {
      layout.addView(_text, params);
      // A 16x6 dp slot with weight 1, so it takes the leftover width in the row.
      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(PixelUtil.dp2px(16), PixelUtil.dp2px(6),1.0f);
      params2.topMargin=2;
      TriangleGraphicalView triangle=new TriangleGraphicalView(getContext(),PixelUtil.dp2px(8), PixelUtil.dp2px(6),direction_up);
      layout.addView(triangle, params2);
    }
    
  } 
  
  /**
   * Builds a new ListView and PopupWindow on every call; _lst_value must be non-null here.
   */
  void _show_pop_window(View v)
  { 
    ListView listview = new ListView(getContext());
   ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
		 R.layout.spinner_item, _lst_value);
    listview.setAdapter(adapter);
    listview.setOnItemClickListener(this);
    
    int _pop_width,_pop_height;
    
    if(_min_pop_width!=null)
    {
      	_pop_width=_min_pop_width;
    }
    else
    {
      	_pop_width=PixelUtil.dp2px(60);
    }
    
    // The width grows to fit the widest label plus 30 dp. For example, with no minimum the width
    // starts at 60 dp; a label measuring 50 dp then gives 80 dp.
    for(String str:_lst_value)
    {
      	int w=TZUtil.width_of_label(str, _text.getPaint())+PixelUtil.dp2px(30);
      	if(w>_pop_width)
      	{
      	  _pop_width=w;
      	}
    }
    
    // Estimated height is the row count times (30 dp + 1 dp); for example, 5 items give 155 dp.
    _pop_height=listview.getAdapter().getCount()*(ITEM_HEIGHT+PixelUtil.dp2px(1));
    
    if(_max_pop_height!=null)
    {
      // Below the cap the popup wraps its content. At or above the cap its height is fixed to the
      // cap, and _pop_height becomes the cap for the upward offset.
      if(_pop_height<_max_pop_height)
      {
        _popup_window = new PopupWindow(listview,_pop_width,LayoutParams.WRAP_CONTENT,true);
      }
      else
      {
       _popup_window = new PopupWindow(listview,_pop_width,_max_pop_height,true);
        _pop_height=_max_pop_height;
      }
    }
    else
    {
      _popup_window = new PopupWindow(listview,_pop_width,LayoutParams.WRAP_CONTENT,true);
    }
    
    _popup_window.setTouchable(true);
    
    _popup_window.setClippingEnabled(true);
    _popup_window.setAnimationStyle(R.style.comboxalpha);
    _popup_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    _popup_window.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      public void onDismiss()
      {
	// Clears the field on every dismissal, so onItemClick never dismisses an old popup.
	_popup_window = null;
      }
    });
    _popup_window.setBackgroundDrawable(getResources().getDrawable(R.drawable.config_background));
    if(_direction_up)
    {
      // Moves the popup up by its estimated height plus the anchor height, so that its bottom
      // meets the anchor's top.
      _popup_window.showAsDropDown(v, 0, -_pop_height-v.getHeight());
    }
    else
    {
      _popup_window.showAsDropDown(v, 0, 0);
    }
  }
  
  public void SetText(String s)
  {
      _text.setText(s);
  }
  
  public void SetTextLayoutWidth(int width)
  {
      // Replaces the params set in _init with a fixed width, so the 2 px top margin is set again.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, -1);
      params.topMargin=2;
      _text.setLayoutParams(params);
  }
}
