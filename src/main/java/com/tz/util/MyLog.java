/*
 * Static helpers that write to the Android error log under tags beginning with "com.tz", and build
 * text that describes view positions, sizes and layout margins. logLargeMsg splits long text into
 * pieces of at most 4000 characters. getAllChildViews walks a view tree depth-first and returns
 * the description rather than logging it.
 */
package com.tz.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MyLog {
    public static void log(Class clazz, String msg){
        // The class's simple name is appended with no separator, so a MySegment caller logs under
        // the tag "com.tzMySegment".
        Log.e("com.tz" + clazz.getSimpleName(), msg);
    }

    public static void logMsg(String begin, String msg){
        Log.e("com.tz", begin + msg);
    }

    public static void logMsg(String msg){
        Log.e("com.tz", msg);
    }

    public static void logLargeMsg(String msg) {
        // Each piece is tagged with its start offset: a 9000-character message logs three pieces
        // tagged "com.tz 0", "com.tz 4000" and "com.tz 8000", the last one 1000 characters long.
        if(msg.length() > 4000) {
            for (int i = 0; i < msg.length(); i += 4000) {
                if (i + 4000 < msg.length())
                    Log.e("com.tz " + i, msg.substring(i, i + 4000));
                else
                    Log.e("com.tz " + i, msg.substring(i, msg.length()));
            }
        }else{
            Log.e("com.tz", msg);
        }
    }

    /**
     * A view that is not a ViewGroup yields an empty buffer. Only the top call should pass first
     * as true, so the root is described once. Each level of recursion wraps the prefix in another
     * "----" on both sides, so deeper children show longer dashes.
     */
    public static StringBuffer getAllChildViews(View view, String before, Boolean first){
        StringBuffer str = new StringBuffer();
        if(view instanceof ViewGroup)
        {
            ViewGroup vp = (ViewGroup)view;
            if(first)
                str.append(before + view.getClass().toString() + "x:" + view.getX() + " Y:" + view.getY() + " width:" + view.getWidth() + " height: " + view.getHeight());

            for (int i = 0; i < vp.getChildCount(); i++){
                View viewchild = vp.getChildAt(i);
                str.append("\n----" + before);
                str.append(viewchild.getClass().toString() + "x:" + viewchild.getX() + " Y:" + viewchild.getY() + " width:" + viewchild.getWidth() + " height: " + viewchild.getHeight());
                str.append(getAllChildViews(viewchild, "----" + before + "----", false).toString());
            }
        }
        return str;
    }

    public static String logViw(View view){
        return "x:" + view.getX() + " Y:" + view.getY() + " width:" + view.getWidth() + " height: " + view.getHeight();
    }

    public static void logFrameLayout(String begin, FrameLayout.LayoutParams lp)
    {
        logMsg(begin, "leftMargin:" + lp.leftMargin + " topMargin:" + lp.topMargin + " width:" + lp.width + " height: " + lp.height);
    }

    public static void logLinearLayout(String begin, LinearLayout.LayoutParams lp)
    {
        logMsg(begin, "leftMargin:" + lp.leftMargin + " topMargin:" + lp.topMargin + " width:" + lp.width + " height: " + lp.height);
    }
}
