/*
 * Callback contract for a title bar: it asks for the canvas count and the design by title and
 * page, and reports page changes and presses of the back and config buttons.
 */
package com.tz.designviewcontroller;

import android.view.View;

import com.tz.model.TZCanvasDesign;

public interface TZDesignTitleCallback {
    int OnGetCanvasCount(String title);
    void OnPageChanged(String title, int page_pos);
    TZCanvasDesign OnGetDesign(String title, int page_pos);
    void OnBackButtonPressed(String title, int page_pos);
    void OnConfigButtonPressed(View view);
}
