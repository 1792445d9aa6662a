package com.tz.util.tool.panel;

/**
 * Shared stroke widths for the pen and the eraser, each in small, middle and large sizes.
 */
public class CommonDef {
	// 笔的宽度
	/**
	* @apiNote 画笔宽度
	*/
	public static final int SMALL_PEN_WIDTH = 2;
	/**
	* @apiNote 画笔宽度
	*/
	public static final int MIDDLE_PEN_WIDTH = 5;
	/**
	* @apiNote 画笔宽度
	*/	
	public static final int LARGE_PEN_WIDTH = 10;
	// 橡皮的宽度
	/**
	* @apiNote 橡皮宽度
	*/
	public static final int SMALL_ERASER_WIDTH = 5;
	/**
	* @apiNote 橡皮宽度
	*/ 
	public static final int MIDDLE_ERASER_WIDTH = 50;
	/**
	* @apiNote 橡皮宽度
	*/
	public static final int LARGE_ERASER_WIDTH = 20;
}
