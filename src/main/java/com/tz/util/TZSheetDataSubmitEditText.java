/*
 * Sheet-cell text field with a tappable right-hand icon and an optional drawn underline, whose
 * events go to a TZSheetDataSubmitEditTextCallback. Construction reads the styled attributes and
 * resets the cell position to -1. It then removes the background and registers the view as its own
 * focus and text listener. The cell position and callback come from the five-argument constructor
 * or SetParameter, after which text edits, focus changes and releases near the right icon are
 * forwarded, the last as OnSheetDataSubmitRightButtonClicked with the current text.
 */
package com.tz.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tz.R;

public class TZSheetDataSubmitEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Right-hand icon placed by SetDrawable; its bounds width defines the tap zone in
     * onTouchEvent.
     */
    private Drawable   mRightDrawable;

    private boolean hasFoucs;

    private float bottomLineWidth;

    private boolean showBottomLine;

    private int defaultBottomLineColor;

    private Context context;

    private boolean disableClean;

    private Drawable mLeftDrawable;

    private float leftDrawableSize;

    private float rightDrawableSize;

    private Paint mPaint;

    private OnRightClickListener mOnRightClickListener;

	/**
	 * Cell coordinates handed back unchanged in OnSheetDataSubmitRightButtonClicked; they are -1
	 * until set.
	 */
	int _column;
	int _row;
	int _row_number;
	
	/**
	 * Null until set; every forwarding path checks it before calling.
	 */
	TZSheetDataSubmitEditTextCallback _callback = null;
	
    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_TOP = 1;
    private static final int DRAWABLE_RIGHT = 2;
    private static final int DRAWABLE_BOTTOM = 3;

    
    public TZSheetDataSubmitEditText(Context context) {
        this(context, null);
    }

    public TZSheetDataSubmitEditText(Context context, AttributeSet attrs) {
            // Passing the platform editTextStyle as the default style attribute keeps the standard
            // EditText look when no style is given.
            this(context, attrs, android.R.attr.editTextStyle);
    }

    public TZSheetDataSubmitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		// Every other constructor reaches this one, so the reset to -1 always happens before any
		// cell position is applied.
		_column = -1;
		_row = -1;
		_row_number = -1;
		
		hasFoucs = true;
        // Attributes must be read before init, since initDrawLine copies bottomLineWidth into the
        // paint.
        initCustomAttrs(context, attrs, defStyleAttr);
        init(context);
    }

    public TZSheetDataSubmitEditText(Context context, int column,int row,int row_number,TZSheetDataSubmitEditTextCallback callback) {
        // Delegates with no attributes so every custom attribute uses its default, then overwrites
        // the -1 position and sets the callback.
        this(context, null);

    	_column = column;
    	_row = row;
    	_row_number = row_number;
    	_callback = callback;
    }
    
    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
        
        initDrawLine();
        
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
    
    /**
     * Replaces the position and callback at any time; later events report the new values.
     */
    public void SetParameter(int column,int row,int row_number,TZSheetDataSubmitEditTextCallback callback) {
    	
    	_column = column;
    	_row = row;
    	_row_number = row_number;
    	_callback = callback;
    }
    
    /**
     * An existing right compound drawable is reused; otherwise drawable_id is loaded and tinted
     * light gray. Bounds go from top to size with the width reduced by top, so size 50 and top 10
     * give (0,10,40,50), a 40 by 40 box shifted down 10 pixels.
     */
    public void SetDrawable(int drawable_id,int top,int size) {
    	
            // 获取右侧 drawable对象
            mRightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
            if (mRightDrawable == null) {
                mRightDrawable = getResources().getDrawable(drawable_id);
                DrawableCompat.setTint(mRightDrawable, 0xFFCCCCCC);
            }
            rightDrawableSize = size;
             mRightDrawable.setBounds(0, top, (int) rightDrawableSize-top, (int) rightDrawableSize);

        //获取左侧的 drawable对象
        mLeftDrawable = getCompoundDrawables()[0];
        if (mLeftDrawable != null) {
            mLeftDrawable.setBounds(0, 0, (int) leftDrawableSize, (int) leftDrawableSize);
         }
        
         updateDrawable(true);
    }    

    private void initCustomAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index, so 0 to 5 must match the styleable order: show line, line
        // colour, line width, left icon size, disableClean and right icon size.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MClearEditText , defStyleAttr, 0);
        showBottomLine = ta.getBoolean(0, false);
        defaultBottomLineColor = ta.getColor(1, Color.parseColor("#707070"));
        bottomLineWidth = ta.getDimension(2,
                PixelUtil.dp2px(2.0f, context));

        leftDrawableSize = ta.getDimension(3,
                PixelUtil.dp2px(20.0f, context));
        
        disableClean = ta.getBoolean(4, true);
        rightDrawableSize = ta.getDimension(5,
                PixelUtil.dp2px(25.0f, context));
        ta.recycle();
        
    }

    private void initDrawLine() {
        // With the background gone, the only underline is the one onDraw paints when
        // showBottomLine is set.
        setBackgroundDrawable(null);
        mPaint = new Paint();
        mPaint.setStrokeWidth(bottomLineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showBottomLine) {

            mPaint.setColor(defaultBottomLineColor);
            // The line is drawn on row height - 1, inset 2dp at both ends.
            canvas.drawLine(PixelUtil.dp2px(2.0f, context), getHeight() - 1,
                    getWidth() - PixelUtil.dp2px(2.0f, context), getHeight() - 1,
                    mPaint);

        }


    }

    /**
     * Like SetDrawable but with the fixed scan icon and square bounds of the attribute size; it
     * does not install the drawables.
     */
    private void setDrawable() {
        // 获取右侧 drawable对象
        mRightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
        if (mRightDrawable == null) {
            mRightDrawable = getResources().getDrawable(R.drawable.button_scan);
            DrawableCompat.setTint(mRightDrawable, 0xFFCCCCCC);
        }

        mRightDrawable.setBounds(0, 0, (int) rightDrawableSize, (int) rightDrawableSize);


        //获取左侧的 drawable对象
        mLeftDrawable = getCompoundDrawables()[0];
        if (mLeftDrawable != null) {
            mLeftDrawable.setBounds(0, 0, (int) leftDrawableSize, (int) leftDrawableSize);
        }


    }

    /**
     * The right slot gets mRightDrawable only when show and disableClean are both true, otherwise
     * it is emptied. Before SetDrawable runs, both drawable fields are null, so the left and right
     * slots are cleared.
     */
    private void updateDrawable(boolean show) {
    	if (show) {
        	if (disableClean) {
        		setCompoundDrawables(
        				mLeftDrawable, getCompoundDrawables()[1], mRightDrawable,
        				getCompoundDrawables()[3]);
        	} else {
        		setCompoundDrawables(
        				mLeftDrawable, getCompoundDrawables()[1], null,
        				getCompoundDrawables()[3]);
        	}
    	} else {
    		setCompoundDrawables(
    				mLeftDrawable, getCompoundDrawables()[1], null,
    				getCompoundDrawables()[3]);
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable rightIcon = getCompoundDrawables()[DRAWABLE_RIGHT];
        if (rightIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The icon's left edge is the view width minus right padding minus the icon width,
            // with 20 pixels of slack: width 400, padding 0 and a 40-pixel icon give an edge of
            // 360, so a release at x 340 or more counts.
            int leftEdgeOfRightDrawable = getWidth() - getPaddingRight() - rightIcon.getBounds().width();
            MyLog.logMsg("event.getX():" + event.getX() + "leftEdgeOfRightDrawable:" + leftEdgeOfRightDrawable);
            if (event.getX() + 20 >= leftEdgeOfRightDrawable) { // 点击右侧按钮
            	if (_callback != null) {
            		// The callback gets the text at the moment of release, but not the view.
            		_callback.OnSheetDataSubmitRightButtonClicked(_column,_row,_row_number,getText().toString());
            	}
            }
        }
        // The touch is still passed to EditText for its normal handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	if (_callback != null) {
    		_callback.FocusChanged();
    	}
        this.hasFoucs = hasFocus;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    	if (_callback != null) {
    		// A null Editable is sent as an empty string.
    		String value = "";
    		if (s != null) {
    			value = s.toString();
    		}
    		
    		_callback.OnTextChanged(value);
    	}
        // Re-applies the drawables after every edit.
        updateDrawable(true);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore,
            int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }


    @Override
    protected void finalize() throws Throwable {
        mRightDrawable = null;
        super.finalize();
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        this.mOnRightClickListener = listener;
    }

    public interface OnRightClickListener {
        void onClick();
    }
}
