/*
 * Layout direction values: horizontal, vertical, or none.
 */
package zrender.shape;

public enum EnumOrient {
	none, horizontal, vertical
}
