package com.tz.util;

/**
 * Listener that receives a single int result through onClick.
 */
public interface DialogCallBack {
    public void onClick(int res);
}
