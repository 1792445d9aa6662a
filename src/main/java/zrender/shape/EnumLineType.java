/*
 * Stroke pattern; solid, dashed and dotted pick different path builders.
 */
package zrender.shape;

public enum EnumLineType {

	none, xdefault, solid, dashed, dotted
}
