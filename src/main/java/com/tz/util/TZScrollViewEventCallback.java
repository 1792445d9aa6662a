/*
 * Callback told when a touch gesture on a TZListView ends with up or cancel.
 */
package com.tz.util;

public interface TZScrollViewEventCallback {
    void OnScrollViewTouchUp(TZListView link_list_view);
}
