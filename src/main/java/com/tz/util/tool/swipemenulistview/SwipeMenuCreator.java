/*
 * Single-method callback interface whose implementations receive a SwipeMenu through create.
 */
package com.tz.util.tool.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
