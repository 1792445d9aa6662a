/*
 * Static helpers for splitting strings on a character, testing for null or empty strings, finding
 * an array element by identity, and returning a pixel offset kept in two static fields.
 */
package zrender.tool;

import java.util.ArrayList;

import zrender.CtxCallback;
import zrender.Painter;
import zrender.ZRenderCallback;
import zrender.shape.Position;

public class util {

	
	/**
	 * getPixelOffset copies these fields into a new Position on each call.
	 */
	static int _offsetX = 0, _offsetY = 0;
	


	public static void mergeItem(Object target, Object source, String key, Boolean overwrite) {
	}
	
	public static CtxCallback getContext(ZRenderCallback callback) {
		return	callback.OnUtilCreateHtmlElement(Painter.MEASURE_LAYER_ID);
	}
 
	/**
	 * Empty pieces are kept. "a,,b" split on ',' gives ["a", "", "b"], a trailing separator adds a
	 * final "", and empty text gives [""].
	 */
	public static ArrayList<String> s_Split(String text, char c) {
		ArrayList<String> ar = new ArrayList<String>();
		int begin = 0;
		while (true) {
			int end = text.indexOf(c, begin);
			if (end < 0) {
				ar.add(text.substring(begin));
				break;
			} else {
				ar.add(text.substring(begin, end));
			}
			begin = end + 1;
		}
		return ar;
	}

	public static Position getPixelOffset() {
		Position p = new Position();
		p.x = _offsetX;
		p.y = _offsetY;
		return p;
	}
	
	public static Boolean IsNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}
	 
	/**
	 * Uses == (identity, not equals), so an equal but distinct object is not found and the method
	 * returns -1.
	 */
	public static int indexOf(Object[] array, Object value) {
		int i = 0, len = array.length;
		for (; i < len; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;

	}
}
