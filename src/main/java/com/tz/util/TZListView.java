/*
 * A ListView that, on touch down, asks enclosing scroll views not to intercept, using
 * TZScrollViewUtil. It replays each touch it handles on an optional linked TZListView and tells an
 * optional callback when a gesture ends with up or cancel.
 */
package com.tz.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class TZListView extends ListView {

    TZScrollViewUtil _util = new TZScrollViewUtil();
    TZListView _link_listview = null;
    TZScrollViewEventCallback _scrollview_event_call_back = null;

    public TZListView(Context context) {
        super(context);
    }
    public void SetScrollViewEventCallback(TZScrollViewEventCallback scrollview_event_call_back) {
        _scrollview_event_call_back = scrollview_event_call_back;
    }
    public void SetLinkListView(TZListView listView) {
        _link_listview = listView;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        _util.onInterceptTouchEvent(event,this);
        return super.onInterceptTouchEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            if(_scrollview_event_call_back != null){
                _scrollview_event_call_back.OnScrollViewTouchUp(this);
            }
        }
        // Replaying the event on the linked list makes both scroll together; an exception there is
        // printed and swallowed so this list still scrolls.
        if(_link_listview != null){
            try {
                _link_listview.dispatchTouchEvent(event);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        super.onTouchEvent(event);
        // Returns true whatever the superclass returned, so this view keeps receiving the rest of
        // the gesture.
        return true;
    }
}
