/*
 * Sheet-cell text field that can show a tappable icon on its right edge, and optionally a drawn
 * underline in place of the normal background. Styled attributes are read first. Then init removes
 * the background, builds the paint and registers the view as its own focus and text listener.
 * SetParameter or the six-argument constructor attaches the cell's column, row and row number plus
 * a callback. After that, each text edit, focus change and release near the right icon is
 * forwarded to the callback, while SetDrawable loads and sizes the right icon and every text
 * change re-applies the compound drawables through updateDrawable.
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

public class TZSheetDataScanEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable   mClearDrawable;
    
    private boolean hasFoucs = true;

    private float bottomLineWidth;

    private boolean showBottomLine;

    private int defaultBottomLineColor;

    private Context context;

    private boolean disableClean;

    private Drawable mLeftDrawable;

    private float leftDrawableSize;

    private float rightDrawableSize;

    private Paint mPaint;

    private OnScanClickListener mOnScanClickListener;
    
    /**
     * Receiver for the field's events; a single instance is set through SetParameter, and each
     * notification path checks it for null first.
     */
    public interface TZSheetDataScanEditTextCallback {

        /**
         * Fired when the text in sheet data editing has changed.
         */
        void OnTextChanged(String text);
        
        /**
         * Fired when the focus of the edittext changes.
         */
        void FocusChanged();
        
        /**
         * Sent from onTouchEvent when a finger lifts on or just left of the right icon, carrying
         * the cell position given to SetParameter, the current text and this view.
         */
        void OnTextFieldModify(int column,int row,int row_number,String new_text,TZSheetDataScanEditText editText);
     }

    public TZSheetDataScanEditTextCallback _callback;
    /**
     * Indexes into the four-element array from getCompoundDrawables, which Android orders left,
     * top, right, bottom.
     */
    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_TOP = 1;
    private static final int DRAWABLE_RIGHT = 2;
    private static final int DRAWABLE_BOTTOM = 3;
    
    public Boolean SCAN = false;
    /**
     * The cell position stays -1 until SetParameter assigns it and is only echoed back through
     * OnTextFieldModify.
     */
    private int _column = -1;
    private int _row = -1;
    private int _row_number = -1;
    
    public void SetParameter(Boolean scan,int column,int row,int row_number,TZSheetDataScanEditTextCallback callback) {
    	SCAN = scan;
    	_column = column;
    	_row = row;
    	_row_number = row_number;
    	_callback = callback;
    }
    
    public TZSheetDataScanEditText(Context context) {
        this(context, null);
    }

    public TZSheetDataScanEditText(Context context, AttributeSet attrs) {
            // Passing the platform editTextStyle as the default style attribute keeps the standard
            // EditText look and input behaviour when no style is given.
            this(context, attrs, android.R.attr.editTextStyle);
    }

    public TZSheetDataScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initCustomAttrs must run before init, because initDrawLine copies bottomLineWidth into
        // the paint.
        initCustomAttrs(context, attrs, defStyleAttr);
        init(context);
    }
    
    /*
     *@param Boolean scan 是否为扫描控件
     *@param int column 列
     *@param int row 行
     *@param int row_number 行号
     *@param TZSheetDataScanEditTextCallback 回调类
     */
    public TZSheetDataScanEditText(Context context, Boolean scan,int column,int row,int row_number,TZSheetDataScanEditTextCallback callback) {
    	// Builds the view without XML attributes, so every custom attribute takes its default,
    	// then attaches the cell position and callback.
    	this(context, null);

        SetParameter(scan,column,row,row_number,callback);
    }
    
    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
        
        initDrawLine();
        
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
    
    /**
     * An icon already in the right compound slot is kept; otherwise drawable_id is loaded and
     * tinted light gray. Bounds run from top to size on both axes with the width shortened by top,
     * so size 40 and top 5 give (0,5,35,40), a 35 by 35 box pushed down 5 pixels, and that width
     * also sets the tap zone in onTouchEvent.
     */
    public void SetDrawable(int drawable_id,int top,int size) {
    	
            // 获取右侧 drawable对象
            mClearDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
            if (mClearDrawable == null) {
                mClearDrawable = getResources().getDrawable(drawable_id);
                DrawableCompat.setTint(mClearDrawable, 0xFFCCCCCC);
            }
            rightDrawableSize = size;
             mClearDrawable.setBounds(0, top, (int) rightDrawableSize-top, (int) rightDrawableSize);

        //获取左侧的 drawable对象
        mLeftDrawable = getCompoundDrawables()[0];
        if (mLeftDrawable != null) {
            mLeftDrawable.setBounds(0, 0, (int) leftDrawableSize, (int) leftDrawableSize);
         }
        
         // The icon is only put in place when the disableClean attribute is true, which is its
         // default.
         updateDrawable(true);
    }    

    private void initCustomAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The styleable is read by position, so indexes 0 to 5 must match the attribute order:
        // show line, line colour, line width, left icon size, disableClean and right icon size.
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
        // Removing the background drops the stock EditText underline, so the only line left is the
        // one onDraw paints when showBottomLine is set.
        setBackgroundDrawable(null);
        mPaint = new Paint();
        mPaint.setStrokeWidth(bottomLineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showBottomLine) {

            mPaint.setColor(defaultBottomLineColor);
            // The line sits on the last pixel row, height - 1, inset 2dp from each side; for a
            // 300-pixel-wide view at 2 pixels per dp it runs from x 4 to x 296.
            canvas.drawLine(PixelUtil.dp2px(2.0f, context), getHeight() - 1,
                    getWidth() - PixelUtil.dp2px(2.0f, context), getHeight() - 1,
                    mPaint);

        }


    }

    /**
     * Same lookup as SetDrawable but with the fixed scan icon and square bounds of the attribute
     * size, 25dp by default; it does not install the drawables itself.
     */
    private void setDrawable() {
        // 获取右侧 drawable对象
        mClearDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.button_scan);
            DrawableCompat.setTint(mClearDrawable, 0xFFCCCCCC);
        }

        mClearDrawable.setBounds(0, 0, (int) rightDrawableSize, (int) rightDrawableSize);


        //获取左侧的 drawable对象
        mLeftDrawable = getCompoundDrawables()[0];
        if (mLeftDrawable != null) {
            mLeftDrawable.setBounds(0, 0, (int) leftDrawableSize, (int) leftDrawableSize);
        }


    }

    /**
     * The right slot holds mClearDrawable only when show and disableClean are both true, and in
     * every other case it is emptied; top and bottom are copied back unchanged. Both drawable
     * fields are null until SetDrawable runs, so a text change before that leaves the left and
     * right slots empty.
     */
    private void updateDrawable(boolean show) {
    	if (show) {
        	if (disableClean) {
        		setCompoundDrawables(
        				mLeftDrawable, getCompoundDrawables()[1], mClearDrawable,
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
            // The hit test uses x only: the icon's left edge is the view width minus right padding
            // minus the icon's bounds width, and 20 pixels of slack are allowed to its left. With
            // width 300, padding 10 and a 35-pixel icon the edge is 255, so a release at x 235 or
            // more fires.
            int leftEdgeOfRightDrawable = getWidth() - getPaddingRight() - rightIcon.getBounds().width();
            MyLog.logMsg("event.getX():" + event.getX() + "leftEdgeOfRightDrawable:" + leftEdgeOfRightDrawable);
            if (event.getX() + 20 >= leftEdgeOfRightDrawable && _callback != null) { // 点击右侧按钮
            	_callback.OnTextFieldModify(_column,_row,_row_number,this.getText().toString(),this );
            }
        }
        // The event still reaches EditText, so taps on the icon also get the normal EditText touch
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	if (_callback != null) {
    		// FocusChanged carries no argument; the new focus state is only kept in hasFoucs.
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
    		// A null Editable is reported as an empty string.
    		String value = "";
    		if (s != null) {
    			value = s.toString();
    		}
    		
    		_callback.OnTextChanged(value);
    	}
        // Runs after the callback on every change and re-applies the compound drawables.
        updateDrawable(true);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore,
            int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }


    @Override
    protected void finalize() throws Throwable {
        mClearDrawable = null;
        super.finalize();
    }

   
    public void setOnScanClickListener(OnScanClickListener listener) {
        this.mOnScanClickListener = listener;
    }

    public interface OnScanClickListener {
        void onClick();
    }
}
