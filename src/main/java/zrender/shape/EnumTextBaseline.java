/*
 * Vertical text baseline; createTextShape treats none like null and keeps middle.
 */
package zrender.shape;

public enum EnumTextBaseline {
	none, top, bottom, middle, alphabetic, hanging, ideographic
}
