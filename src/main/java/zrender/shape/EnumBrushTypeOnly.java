/*
 * Stroke marks shapes that only stroke, which changes how their highlight is derived.
 */
package zrender.shape;

public enum EnumBrushTypeOnly {
	none, stroke
}
