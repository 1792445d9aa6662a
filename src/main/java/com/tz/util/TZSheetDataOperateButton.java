/*
 * A button bound to one sheet cell. When a touch is released inside its bounds, it calls the
 * callback method that matches _input_type (Add, Delete, Edit, EditAll or Search), passing the
 * stored column, row, row number and its current text. SetParameter supplies these values, either
 * directly or through the seven-argument constructor; until then _callback is null and a tap does
 * only the normal button handling.
 */
package com.tz.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

public class TZSheetDataOperateButton extends Button{
     public interface TZSheetDataOperateButtonCallback {
        void OnSheetRowAdd(int column, int row,int row_number,String name);
        void OnSheetRowDelete(int column, int row,int row_number,String name);
        void OnSheetRowEdit(int column, int row,int row_number,String name);
        void OnSheetRowEditAll(int column, int row,int row_number,String name);
        void OnSheetRowSearch(int column, int row,int row_number,String name);
    }
    TZSheetDataOperateButtonCallback _callback = null;
    int _column = -1;
    int _row = -1;
    int _row_number = -1;
    /**
     * Any value other than the five names, including this default, makes a tap call nothing.
     */
    String _input_type = "Nones";//Nones/Add/Delete/Edit/EditAll/Search
    private Context context;

    /**
     * Every constructor chains down to the three-argument one, which applies the platform button
     * style and vertical centring.
     */
    public TZSheetDataOperateButton(Context context){
        this(context, null);
    }
    public TZSheetDataOperateButton(Context context,int column,int row,int row_number,String input_type,String name,TZSheetDataOperateButtonCallback callback) {
        this(context, null);
        SetParameter(column,row,row_number,input_type,name,callback);
    }
    public TZSheetDataOperateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TZSheetDataOperateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setGravity(Gravity.CENTER_VERTICAL);
    }
    public void SetParameter(int column,int row,int row_number,String input_type,String name,TZSheetDataOperateButtonCallback callback){
        _column = column;
        _row = row;
        _row_number = row_number;
        _input_type = input_type;
        this.setText(name);
        _callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The release must land inside the view, x from 0 to width-1 and likewise y, so a finger
        // dragged off before lifting triggers nothing. The callback runs before the superclass
        // handles the release.
        if(event.getAction() == MotionEvent.ACTION_UP && _callback != null && event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight()){
            // Matching is exact and case-sensitive, so "add" or "Add " is ignored.
            if(_input_type.equals("Add")){
                _callback.OnSheetRowAdd(_column,_row,_row_number,this.getText().toString());
            }else if(_input_type.equals("Delete")){
                _callback.OnSheetRowDelete(_column,_row,_row_number,this.getText().toString());
            }else if(_input_type.equals("Edit")){
                _callback.OnSheetRowEdit(_column,_row,_row_number,this.getText().toString());
            }else if(_input_type.equals("EditAll")){
                _callback.OnSheetRowEditAll(_column, _row, _row_number, this.getText().toString());
            }else if(_input_type.equals("Search")){
                _callback.OnSheetRowSearch(_column, _row,_row_number, this.getText().toString());
            }
        }
        // The superclass still receives every event, so the pressed state and any click listener
        // keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
