/*
 * Per-column table flags: whether the column shows images, and its alignment, centered by default.
 */
package com.tz.chart;

import android.view.Gravity;

class TZTableColumnDesign
{
	boolean has_image = false;
	int column_align = Gravity.CENTER;
}
