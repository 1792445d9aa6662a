package com.tz.util.tool.navigationHorizontal;

/**
 * One tab of NavigationHorizontalScrollView: its index, an optional image and its title.
 */
public class Navigation {

    int id;

    String image;

    String title;

    public Navigation(int id, String image, String title) {
        this.id = id;
        this.image = image;
        this.title = title;
    }
}
