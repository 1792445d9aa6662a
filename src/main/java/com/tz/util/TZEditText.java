/*
 * An EditText that draws its own border lines on top of the normal rendering. Each side has its
 * own stroke width, 1 pixel by default, and all sides share one color, gray by default. A width of
 * 0 or less leaves that side undrawn. The setters only store values, so a view already on screen
 * shows the change at its next redraw.
 */
package com.tz.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("DrawAllocation")
public class TZEditText extends EditText{
    
    int _border_top = 1;
    int _border_bottom = 1;
    int _border_left = 1;
    int _border_right = 1;
    int _border_color = Color.GRAY;

    public void SetBorderWidth(int border_width) {
    	_border_top = border_width;
    	_border_bottom = border_width;
    	_border_left = border_width;
    	_border_right = border_width;
    }
    
    public void SetBorder(int border_width, int border_color) {
    	SetBorderWidth(border_width);
    	_border_color = border_color;
    }
    
    public void SetBorder(int border_top, int border_bottom, int border_left, int border_right, int border_color) {
    	_border_top = border_top;
    	_border_bottom = border_bottom;
    	_border_left = border_left;
    	_border_right = border_right;
    	
    	_border_color = border_color;
    }


    public TZEditText(Context context) {
        this(context, null);
    }

    public TZEditText(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle attribute keeps the usual EditText look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TZEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Borders are drawn after the base view so they sit on top of its text and background.
        super.onDraw(canvas); 
        // A single Paint is created for the first enabled side and reused for the others; only its
        // stroke width changes.
        Paint paint = null;
        
        // draw top border
        if(_border_top > 0) {
        	if(paint == null) { paint = new Paint(); paint.setColor(_border_color); }
            paint.setStrokeWidth(_border_top);
            canvas.drawLine(0, 0, getWidth()-_border_top, 0, paint);
        }
        
        // draw left border
        if(_border_left > 0) {
        	if(paint == null) { paint = new Paint(); paint.setColor(_border_color); }
            paint.setStrokeWidth(_border_left);
            canvas.drawLine(0, 0, 0, getHeight()-_border_left, paint);
        }
        
        // draw right border
        if(_border_right > 0) {
        	if(paint == null) { paint = new Paint(); paint.setColor(_border_color); }
            paint.setStrokeWidth(_border_right);
            // The right line is inset by its own width, e.g. with a view width of 100 and a border
            // of 2 it is drawn at x=98.
            canvas.drawLine(getWidth()-_border_right, 0, getWidth()-_border_right, getHeight()-_border_right, paint);
        }
                
        // draw bottom border
        if(_border_bottom > 0) {
        	if(paint == null) { paint = new Paint(); paint.setColor(_border_color); }
            paint.setStrokeWidth(_border_bottom);
            // The bottom line is inset the same way, e.g. with a height of 40 and a border of 2 it
            // runs along y=38 from x=0 to width-2.
            canvas.drawLine(0, getHeight()-_border_bottom, getWidth()-_border_bottom, getHeight()-_border_bottom, paint);
        }
    }

}
