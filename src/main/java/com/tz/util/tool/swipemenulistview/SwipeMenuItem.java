package com.tz.util.tool.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, icon, button width and icon width (pixels).
 */
public class SwipeMenuItem {

    Context context;

    Drawable background;

    int icon;

    int width;

    int ic_width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIcWidth(int ic_width) {
        this.ic_width = ic_width;
    }
}
