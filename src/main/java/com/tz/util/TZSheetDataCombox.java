/*
 * A drop-down box: a row with the chosen text and, when built in code, a triangle marker. A click
 * opens a PopupWindow listing _lst_value; picking an item copies its text into the box, calls the
 * callback with the stored show config and closes the popup. SetParameter supplies the values,
 * sizes and click handler. The XML constructor sets none of these, which is what
 * SetParameterThenShowPopWindow fills in before opening the popup at once.
 */
package com.tz.util;

import android.content.Context;
import android.text.TextPaint;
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

public class TZSheetDataCombox extends LinearLayout implements AdapterView.OnItemClickListener {
    WebApiClient.CellShowConfig _show_config;
    TZSheetDataComboxCallback _callback;
    public TextView _text;
   public interface TZSheetDataComboxCallback {
       void OnSheetDataComboxItemClick(TZSheetDataCombox sheet_data_combox,WebApiClient.CellShowConfig show_config);
   }
    /**
     * Used only to estimate the popup height: 30dp per row plus 1dp for the divider.
     */
    public static int ITEM_HEIGHT = PixelUtil.dp2px(30);//每行的高度
    boolean _direction_up;//是往上弹出
    Integer _min_pop_width;//pop窗口的最小宽度
    Integer _max_pop_height;//pop窗口的最大高度
    List<String> _lst_value;//下拉列表的值
    PopupWindow _popup_window;
    /**
     * The clicked row view is cast to TextView, so the spinner_item row layout must be a TextView.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        _text.setText(((TextView)view).getText());
        _callback.OnSheetDataComboxItemClick(this,_show_config);
        if(_popup_window != null) {
            _popup_window.dismiss();
            _popup_window = null;
        }
    }

    /**
     * The XML constructor lays out a full-size text with no triangle; the values and callback stay
     * unset until SetParameter runs.
     */
    public TZSheetDataCombox(Context context,AttributeSet attrs) {
        super(context, attrs);
        _init(true,false);
    }
    public TZSheetDataCombox(Context context,Integer background_color,Integer text_color,Integer text_size,boolean text_bold,boolean direction_up,Integer min_pop_width,Integer max_pop_height,List<String> lst_value,WebApiClient.CellShowConfig show_config,TZSheetDataComboxCallback callback) {
        super(context);
        _init(false,direction_up);
        SetParameter(background_color,text_color,text_size,text_bold,direction_up,min_pop_width,max_pop_height,lst_value,show_config,callback);
    }
    /**
     * Passes the box's current width as the minimum popup width so the list is at least as wide as
     * the box; colors and size are left as they are, but bold is turned off.
     */
    public void SetParameterThenShowPopWindow(List<String> lst_value,WebApiClient.CellShowConfig show_config,TZSheetDataComboxCallback callback){
        SetParameter(null,null,null,false,false,getWidth(),null,lst_value,show_config,callback);
        _show_pop_window(this);
    }
    /**
     * A null color or size leaves the current setting, but text_bold is always applied; each call
     * installs a new click listener that opens the popup.
     */
    public void SetParameter(Integer background_color,Integer text_color,Integer text_size,boolean text_bold,boolean direction_up,Integer min_pop_width,Integer max_pop_height,List<String> lst_value,WebApiClient.CellShowConfig show_config,TZSheetDataComboxCallback callback) {
        _direction_up = direction_up;
        _min_pop_width = min_pop_width;
        _max_pop_height = max_pop_height;
        _lst_value = lst_value;
        _show_config = show_config;
        _callback = callback;

        if(background_color!=null) {
            this.setBackgroundColor(background_color);
        }
        if(text_color!=null) {
            _text.setTextColor(text_color);
        }
        if(text_size!=null) {
            _text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
        }
        TextPaint tp =   _text.getPaint();
        tp.setFakeBoldText(text_bold);
        this.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                _show_pop_window(v);
            }
        });
    }

    /**
     * login_user_name true gives a full-width row holding only the text. false gives a
     * wrap-content row with the text followed by a 16x6dp triangle that points the way
     * direction_up says.
     */
    void _init(boolean login_user_name,boolean direction_up) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        if(login_user_name){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            addView(layout, layoutParams);
        }else{
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            addView(layout, layoutParams);
        }

        _text = new TextView(getContext());
        _text.setGravity(Gravity.CENTER);
        _text.setSingleLine();
        _text.setEllipsize(TextUtils.TruncateAt.END);
        if(login_user_name){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            layoutParams.topMargin = 2;
            layout.addView(_text, layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            layoutParams.topMargin = 2;
            layout.addView(_text, layoutParams);
            //三角形指示
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(PixelUtil.dp2px(16), PixelUtil.dp2px(6),1.0f);
            linearLayoutParams.topMargin = 2;
            TriangleGraphicalView tri = new TriangleGraphicalView(getContext(),PixelUtil.dp2px(8),PixelUtil.dp2px(6),direction_up);
            layout.addView(tri, linearLayoutParams);
        }

    }

    /**
     * The popup width starts at _min_pop_width, or 60dp when that is unset, and grows to the
     * widest item text plus 30dp.
     */
    void _show_pop_window(View anchor_view){
        ListView listView = new ListView(getContext());
        ArrayAdapter<String> _adapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_item,_lst_value);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);
        int i_width = PixelUtil.dp2px(60);
        if(_min_pop_width != null){
            i_width = _min_pop_width;
        }
        for(String str : _lst_value){
            int i_width_new = TZUtil.width_of_label(str,_text.getPaint())+PixelUtil.dp2px(30);
            if(i_width_new > i_width){
                i_width = i_width_new;
            }
        }
        // Example: 5 items give 5 × (30 + 1) = 155dp. When _max_pop_height is set and reached, the
        // popup is fixed at that height and the list scrolls; otherwise it wraps its content.
        int i_height = listView.getAdapter().getCount()*(ITEM_HEIGHT + PixelUtil.dp2px(1));
        if(_max_pop_height != null){
            if(i_height < _max_pop_height) {
                _popup_window = new PopupWindow(listView,i_width,LayoutParams.WRAP_CONTENT,true);
            }else{
                i_height = _max_pop_height;
                _popup_window = new PopupWindow(listView,i_width,i_height,true);
            }
        }else{
            _popup_window = new PopupWindow(listView,i_width,LayoutParams.WRAP_CONTENT,true);
        }

        _popup_window.setTouchable(true);
        _popup_window.setClippingEnabled(true);
        _popup_window.setAnimationStyle(R.style.comboxalpha);
        _popup_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Clearing the field on dismiss keeps it null whenever no popup is open, whether it closed
        // by an item click or by a touch outside.
        _popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                _popup_window = null;
            }
        });
        _popup_window.setBackgroundDrawable(getResources().getDrawable(R.drawable.config_background));
        // To open upward, the popup is moved up from the anchor's bottom by the estimated list
        // height plus the anchor height; the estimate, not the measured height, sets this offset.
        if(_direction_up){
            _popup_window.showAsDropDown(anchor_view,0,-i_height-anchor_view.getHeight());
        }else{
            _popup_window.showAsDropDown(anchor_view,0,0);
        }
    }

    public void SetText(String str){
        _text.setText(str);
    }
    /**
     * i_height becomes the text view's width, with full height and the same 2px top margin used in
     * _init.
     */
    public void SetTextLayoutWidth(int i_height){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i_height, LayoutParams.FILL_PARENT);
        layoutParams.topMargin = 2;
        _text.setLayoutParams(layoutParams);
    }
}
