/*
 * A horizontally scrolling segmented control: one row of buttons in which exactly one index is
 * drawn with the selected colours. The constructor attaches the inner row with a fixed width and
 * height. setButtonNames then splits that width evenly among new buttons. A click stores the
 * button's index, recolours every button through refresh and reports the choice to the listener.
 * refresh can also be called from outside, with or without the callback.
 */
package com.tz.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MySegment extends HorizontalScrollView{
    /**
     * Kept as given to the constructor and read by nothing in this class.
     */
    public int column = 0;
    private Context _context;
    private LinearLayout _horizontal_layout;
    private int _text_color;
    private int _text_color_select;
    private int _background_color;
    private int _background_color_select;
    private int _segment_width;
    private int _segment_height;
    /**
     * Changes only when a button is clicked, not in setButtonNames or refresh, so it stays 0 until
     * the first click.
     */
    private int _index = 0;
    private int _text_size;
    private boolean _text_bold;

    /**
     * Buttons in display order. A button's position here equals the integer stored as its tag, and
     * refresh relies on that.
     */
    private ArrayList<Button> _buttons = new ArrayList<Button>();

    private MySegmentOnClickListener _callback;

    public interface MySegmentOnClickListener{
        abstract public void segmentOnClickListener(MySegment segment, int segment_index, String segment_text);
    }

    public MySegment(Context context, int column, int text_size, int segment_width, int segment_height,
                     int text_color, int background_color, int text_color_select, int background_color_select,
                     boolean text_bold, MySegmentOnClickListener callback){
        super(context);
        _context = context;
        this.column = column;
        _text_color = text_color;
        _text_size = text_size;
        _text_bold = text_bold;
        _text_color_select = text_color_select;
        _background_color = background_color;
        _background_color_select = background_color_select;

        _horizontal_layout = new LinearLayout(context);
        // The 1-pixel margins set on every button leave this light grey background showing between
        // the segments.
        _horizontal_layout.setBackgroundColor(Color.LTGRAY);
        _segment_width = segment_width;
        _segment_height = segment_height;
        setHorizontalScrollBarEnabled(false);
        _callback = callback;
        // The layout params must be attached here, because setButtonNames reads their width to
        // size the segments.
        addView(_horizontal_layout, new FrameLayout.LayoutParams(_segment_width, segment_height));
    }

    /**
     * Selects index and paints every other button in the normal colours. An index outside the list
     * leaves all buttons unselected and calls no callback. The listener is invoked only when
     * isExecutionCallback is true, and it gets the selected button's text.
     */
    public void refresh(int index, boolean isExecutionCallback){
        for (int i = 0; i < _buttons.size(); i++){
            if (index == i){
                _buttons.get(i).setTextColor(_text_color_select);
                _buttons.get(i).setBackgroundColor(_background_color_select);
                if (isExecutionCallback)
                    _callback.segmentOnClickListener(this, index, (String) (_buttons.get(i).getText()));
            }else{
                _buttons.get(i).setTextColor(_text_color);
                _buttons.get(i).setBackgroundColor(_background_color);
            }
        }
    }

    /**
     * row is the index drawn as selected at first. Only the button list is cleared here; buttons
     * already in the layout are removed by removeAllSegments. A null or empty list leaves no
     * buttons.
     */
    public void setButtonNames(ArrayList<String> ar_button_names, int row){
        _buttons.clear();
        if (ar_button_names == null || ar_button_names.isEmpty())
            return;

        // Integer division: a 600-pixel row with 4 names gives segments 150 wide, and 7 names
        // gives 85 each, dropping the remainder.
        _segment_width = _horizontal_layout.getLayoutParams().width / ar_button_names.size();
        for (int i = 0; i < ar_button_names.size(); i++){
            Button button = new Button(_context);
            button.setText(ar_button_names.get(i).toString());
            button.setSingleLine();
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _text_size);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            if (_text_bold) {
                TextPaint tp = button.getPaint();
                tp.setFakeBoldText(true);
            }
            if (i == row) {
                button.setTextColor(_text_color_select);
                button.setBackgroundColor(_background_color_select);
            }
            else {
                button.setTextColor(_text_color);
                button.setBackgroundColor(_background_color);
            }

            // The position is stored as the tag so the shared click code can find which segment
            // was pressed.
            button.setTag(i);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button button = (Button) view;
                    _index = (int) button.getTag();
                    refresh(_index, true);
                }
            });

            _buttons.add(button);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(_segment_width, _segment_height);
            lp.leftMargin = 1;
            lp.topMargin = 1;
            lp.rightMargin = 1;
            lp.bottomMargin = 1;

            _horizontal_layout.addView(button, lp);
        }
    }

    /**
     * Sets the list to null. After this, refresh, setButtonNames and removeAllSegments must not be
     * called.
     */
    public void destroy(){
        if (_buttons != null) {
            _buttons.clear();
            _buttons = null;
        }
    }

    public int getIndex(){
        return _index;
    }

    public void removeAllSegments(){
        _buttons.clear();
        if (_horizontal_layout.getChildCount() > 0)
            _horizontal_layout.removeAllViews();
    }

}
