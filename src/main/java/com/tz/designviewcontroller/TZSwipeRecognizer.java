package com.tz.designviewcontroller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings on a view into page changes: a fling to the left shows the next page,
 * to the right the previous one, within [0, _pageCount). The new page index goes to the callback.
 */
public class TZSwipeRecognizer {

    public int _pageCount = 0;
    public int _currentPageIndex = 0;

    private View _view;
    private TZSwipeRecognizerCallback _callback;
    private GestureDetector _detector;

    public TZSwipeRecognizer(Context context, View view, TZSwipeRecognizerCallback callback) {
        _view = view;
        _callback = callback;
        _detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || Math.abs(vx) < Math.abs(vy)) return false;
                int index = _currentPageIndex + (e2.getX() < e1.getX() ? 1 : -1);
                if (index < 0 || index >= _pageCount) return false;
                _currentPageIndex = index;
                _callback.onSwipe(index);
                return true;
            }
        });
    }

    /** Installs the swipe handling on the view (only when there is more than one page). */
    public void setRecognizer() {
        _view.setOnTouchListener(_pageCount > 1 ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return _detector.onTouchEvent(event);
            }
        } : null);
    }
}
