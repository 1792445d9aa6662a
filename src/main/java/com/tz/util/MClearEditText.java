package com.tz.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.tz.R;

/**
 * EditText with a clear button on the right. The button shows while the field has focus and text, and
 * a tap on it empties the field. It reads R.styleable.MClearEditText by index, like its clones
 * TZSheetDataScanEditText and TZSheetDataSubmitEditText. Text and focus changes go to _callback.
 */
public class MClearEditText extends EditText implements TextWatcher {

    public MRightButtonEditTextCallback _callback;

    private ClearButton mClearButton;

    private Drawable mLeftDrawable;

    private boolean showBottomLine;

    // As in the clones, true (the default) means the right-hand button is shown.
    private boolean disableClean;

    private Paint mPaint;

    public MClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        float dp = getResources().getDisplayMetrics().density;
        // Indices 0 to 5 follow the order of the MClearEditText styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MClearEditText, android.R.attr.editTextStyle, 0);
        showBottomLine = ta.getBoolean(0, false);
        int bottomLineColor = ta.getColor(1, Color.parseColor("#707070"));
        float bottomLineWidth = ta.getDimension(2, 2 * dp);
        float leftDrawableSize = ta.getDimension(3, 20 * dp);
        disableClean = ta.getBoolean(4, true);
        float rightDrawableSize = ta.getDimension(5, 25 * dp);
        ta.recycle();

        Drawable clear = getCompoundDrawables()[2];
        if (clear == null) {
            clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        mClearButton = new ClearButton(this, clear, (int) rightDrawableSize);
        mLeftDrawable = getCompoundDrawables()[0];
        if (mLeftDrawable != null) {
            mLeftDrawable.setBounds(0, 0, (int) leftDrawableSize, (int) leftDrawableSize);
        }
        if (showBottomLine) {
            // The drawn line replaces the default EditText background.
            setBackgroundDrawable(null);
            mPaint = new Paint();
            mPaint.setColor(bottomLineColor);
            mPaint.setStrokeWidth(bottomLineWidth);
        }
        updateDrawable();
        addTextChangedListener(this);
    }

    private void updateDrawable() {
        mClearButton.update(mLeftDrawable, disableClean);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBottomLine) {
            canvas.drawLine(getScrollX(), getHeight() - 1, getScrollX() + getWidth(), getHeight() - 1, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mClearButton.on_touch(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDrawable();
        if (_callback != null) {
            _callback.FocusChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDrawable();
        if (_callback != null) {
            _callback.OnTextChanged(s.toString());
        }
    }
}
