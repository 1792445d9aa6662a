/*
 * Holds process-wide static state for the drawing panel: a string list, an action list, a shared
 * bitmap and the undo stack of pen tools.
 */
package com.tz.util.tool.panel;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Constants {
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;

	public static ArrayList<String> LIST = null;
	public static ArrayList<Action> actionList = new ArrayList<Action>();
	public static Bitmap bitmap;
	
	/**
	* @apiNote 画笔撤销栈
	*/
	public static ArrayList<ISketchPadTool> m_undoStack = new ArrayList<ISketchPadTool>();
}
