/*
 * Holds app-wide constants: database file names, padding and font sizes, report type codes, a
 * default color palette and table cell metrics converted from dp and sp to pixels. Static fields
 * initialize in declaration order, so derived values such as SINGLE_NUMBER_TEXT_WIDTH and
 * TABLE_TITLE_HEIGHT rely on the fields above them.
 */
package com.tz.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class TZConfig {
	private static Context context;

	public static final int PADDING = PixelUtil.dp2px(5); // 默认内边距

	// 名称
	public static String MAIN_DB_FILE_NAME = "main6.db";
	public static String PUSH_DB_FILE_NAME = "push3.db";
	public static String USER_DB_FILE_NAME = "user4.db";
	public static String DB_PASSWORD = ""; // 默认无密码为""

	/**
	 * Shared by single_line_size; it must stay declared before SINGLE_NUMBER_TEXT_WIDTH, whose
	 * initializer measures with it during class loading.
	 */
	private static Paint paint = new Paint();

	public static String COPY_POSTIL = "/postil_screen.png";

	// ***************client*****************
	public static int CLIENT_PROGRAME_TYPE_ANDROID = 11;

	// *************cloudreport***************
	// 标准内外边距
	public static int _pdding = PixelUtil.dp2px(8);

	public static int REPORT_TYPE_INVALID = -1;
	public static int REPORT_TYPE_ALL = 0;
	public static int REPORT_TYPE_IPONE = 1;
	public static int REPORT_TYPE_IPAD = 2;
	public static int DEFAULT_CONFIG_TEXTSIZE = 14; // 默认的设置界面的字体大小

	public static int DEFAULT_FONT = 12;// 普通字号
	public static int DEFAULT_BOLD_FONT = 12;// 粗体字号

	public static int EDGE = 50;

	public static int CELL_DELETE_ANIM_TIME = 200; // 单元格删除动画时长 ms

	// **********GUIAndroid***********
	public static String PASSWORD_FILL = "      ";// 密码输入框填充字符串

	/**
	 * Seventeen default colors, numbered 0 to 16 in the trailing comments.
	 */
	public static int[] AR_DEFAULT_COLOR = new int[] { Color.argb(255, 90, 177, 239), // 0
			Color.argb(255, 216, 122, 128), // 1
			Color.argb(255, 255, 185, 128), // 2
			Color.argb(255, 182, 162, 222), // 3
			Color.argb(255, 46, 199, 201), // 4
			Color.argb(255, 213, 203, 233), // 5
			Color.argb(255, 148, 224, 225), // 6
			Color.argb(255, 246, 229, 128), // 7
			Color.argb(255, 167, 210, 241), // 8
			Color.argb(255, 238, 74, 68), // 9
			Color.argb(255, 176, 207, 43), // 10
			Color.argb(255, 252, 206, 16), // 11
			Color.argb(255, 232, 124, 37), // 12
			Color.argb(255, 39, 114, 123), // 13
			Color.argb(255, 254, 132, 99), // 14
			Color.argb(255, 96, 192, 221), // 15
			Color.argb(255, 199, 184, 229) }; // 16
	// ***************table相关**********************
	// **********************table.cell***************************
	public static int CELL_TEXT_WIDTH_PLUS = PixelUtil.sp2px(5); // 文字宽度的附加量
	/**
	 * Measured once when the class loads, with bold text at DEFAULT_BOLD_FONT sp.
	 */
	public static int SINGLE_NUMBER_TEXT_WIDTH = single_line_size(context, "H"); // 单个字符H的粗体宽度
	public static int SINGLE_TEXT_LINE_HEIGHT = PixelUtil.sp2px(15); // 文本的行高（字体+空隙）
	public static int TABLE_SELECTED_TEXT_COLOR = Color.WHITE;// 选择状态下的文本颜色
	public static int TABLE_SELECTED_ROW_COLOR = Color.argb(255, 50, 143, 222);// 选择状态下单元格点击的颜色(标题不会变色)
	public static int[] TABLE_TITLE_PADDING = { _pdding, _pdding, _pdding, _pdding };// 标题内边距
	/**
	 * Padding above and below one text line: 8 dp, then 15 sp, then 8 dp, all in pixels.
	 */
	public static int TABLE_TITLE_HEIGHT = _pdding + SINGLE_TEXT_LINE_HEIGHT + _pdding;// 标准的标题栏大小

	public static int CELL_IMAGE_WIDTH = PixelUtil.dp2px(25);// 单元格中图片的默认大小
	public static int CELL_IMAGE_TEXT_SPAN = 1;// 单元格中图片与文字的间隔
	public static int[] CELL_PADDING = { _pdding, _pdding, _pdding, _pdding };// 标准的单元格内边距
	/**
	 * The third entry reserves the image width plus dp2px(5), that is 4 plus CELL_IMAGE_TEXT_SPAN.
	 */
	public static int[] CELL_IMAGE_PADDING = { _pdding, _pdding, CELL_IMAGE_WIDTH + PixelUtil.dp2px(4 + CELL_IMAGE_TEXT_SPAN), _pdding };// 标准的单元格中有图片时的内边距

	/**
	 * Ignores its context argument. It sets size and bold on the shared paint on each call, so
	 * those settings stay on it; the width is rounded and one pixel added, so 20.4 gives 21.
	 */
	public static int single_line_size(Context context, String content) {
		paint.setTextSize(PixelUtil.sp2px(DEFAULT_BOLD_FONT));
		paint.setFakeBoldText(true);
		int content_width = Math.round(paint.measureText(content)) + 1;
		return content_width;
	}

	String content = null;
}
