package com.tz.util.tool.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu buttons of one row of a SwipeMenuListView, in order (the index reported on a tap).
 */
public class SwipeMenu {

    List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
