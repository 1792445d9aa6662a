/*
 * Renders a configured search button that fills its component area. The constructor builds a
 * Button styled from the TZButtonDesign, covering text, bold, size, colors, alignment and
 * underline or strike-through, and adds it to this view. A click is forwarded to the
 * TZButtonVCCallback. The side-search callback is used when ButtonType is SideSearch and the
 * normal search callback otherwise, with the design's table and search ids passed along.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tz.model.TZButtonDesign;
import com.tz.model.TZTextStyle;
import com.tz.util.EnumButtonType;
import com.tz.util.TZButtonVCCallback;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

/**
 * 显示 自定义查询按钮的控制器;
 */
public class TZButtonViewController extends TZComponentServerDataViewController implements View.OnClickListener {
    Context _context;
    TZButtonDesign _button_design;
    TZButtonVCCallback _callback = null;
    Button _button = null;
    public Boolean _is_side_search_btn = true;
    public TZButtonViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZButtonDesign button_design, TZButtonVCCallback callback) {
        super(context, lp, design_parameter, canvas_parameter,button_design);
        _context = context;
        _button_design = button_design;
        _callback = callback;
        // _button_design must be assigned before this call, since _set_value reads its style and
        // colors.
        _set_value(_button_design.Text);

    }

    @Override
    public void onClick(View v) {
        if(_button_design.ButtonType == EnumButtonType.SideSearch){
            // Only the side-search path passes the button's own ID as well.
            _callback.OnSideSearchButtonClick(_button_design.ID, _button_design.TableID, _button_design.ContainOtherInput, _button_design.ListSearchTableID);
        }else{
            _callback.OnSearchButtonClick(_button_design.TableID, _button_design.ContainOtherInput, _button_design.ListSearchTableID);
        }
    }

    void _set_value(String text) {
        _button = new Button(getContext());
        _button.setText(text);

        TZTextStyle text_style = _button_design.text_style;		// 获取文字样式;
        if (text_style.Bold) {
            TextPaint tp = _button.getPaint();
            tp.setFakeBoldText(true);           // 设置是否为粗体字体;
        }
        // A Size of 0 falls back to 10 dip; any other value is used directly as dip.
        if (text_style.Size == 0) {
            _button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            _button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_style.Size);
        }
        _button.setTextColor(_button_design.Foreground);
        _button.setBackgroundColor(_button_design.Background);
        // The value is passed straight to setGravity, so it must hold Android Gravity constants.
        _button.setGravity(text_style.TextHorizontalAlign);// 水平对齐方式;
        // Padding is zeroed so the text uses the full component area.
        _button.setPadding(0, 0, 0, 0);
        // UNDERLINE and BASELINE both draw an underline. The flags are ORed in, so paint flags
        // already set are kept.
        if (text_style.Decoration == TZTextStyle.EnumTextDecoration.UNDERLINE || text_style.Decoration == TZTextStyle.EnumTextDecoration.BASELINE) {
            _button.getPaint().setFlags(_button.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 下划线
        } else if (text_style.Decoration == TZTextStyle.EnumTextDecoration.STRIKETHROUGH) {
            _button.getPaint().setFlags(_button.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        }
        _button.setOnClickListener(this);

        // The button fills this view, so its size comes from the component's layout params.
        addView(_button, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

    }
}
