/*
 * Events raised by the design config panel: navigation home, closing, adding and removing the
 * annotation view, the link and border toggles, refresh, and the panel closing itself.
 */
package com.tz.designviewcontroller;

import android.view.View;

public interface TZDesignConfigCallback {
    void OnBackHomePage();
    void OnColseDesign();
    void OnDesignConfigPostil(View view);
    void OnDesignConfigUnionChange(boolean union_change);
    void OnDesignConfigShowBorder(boolean show_border);
    void OnDesignConfigSelfClosed();
    void OnReremovePostilView(View view);
    void OnDesignRefresh();
}
