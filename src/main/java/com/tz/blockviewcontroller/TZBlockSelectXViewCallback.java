/*
 * Reports the column and row picked in the X selector dropdown group.
 */
package com.tz.blockviewcontroller;

public interface TZBlockSelectXViewCallback {
	public void OnBlockSelectXViewValueChange(int column,int row);
}
