/*
 * Callback that receives the TZTapImageView on which a double click is reported.
 */
package com.tz.util;

public interface TZImageViewCallback {
	public void OnDoubleClick(TZTapImageView image_view);
}
