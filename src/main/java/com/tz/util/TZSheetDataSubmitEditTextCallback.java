package com.tz.util;

public interface TZSheetDataSubmitEditTextCallback {

    /**
     * Fired when the text in sheet data editing has changed.
     */
    void OnTextChanged(String text);
    /**
     * newValue is the field's text at the moment of the tap.
     */
    void OnSheetDataSubmitRightButtonClicked(int column,int row,int row_number,String newValue);
    /**
     * Fired when the focus of the edittext changes.
     */
    void FocusChanged();
 }
