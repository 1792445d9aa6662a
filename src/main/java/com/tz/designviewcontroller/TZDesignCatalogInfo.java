/*
 * Catalog entry that pairs a display title with its page position.
 */
package com.tz.designviewcontroller;

public class TZDesignCatalogInfo {
    String                 title               = "";
    int                    page_info_pos        = 0;
}
