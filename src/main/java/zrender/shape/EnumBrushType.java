/*
 * Paint mode; Polygon.brush fills for fill or both and strokes for stroke or both.
 */
package zrender.shape;

public enum EnumBrushType {
	fill, stroke, both
}
