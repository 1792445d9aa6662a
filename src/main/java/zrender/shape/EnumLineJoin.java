/*
 * How stroked segments meet at corners: miter, round or bevel.
 */
package zrender.shape;

public enum EnumLineJoin {
	miter, round, bevel
}
