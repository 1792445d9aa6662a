/*
 * Lists pie rose types: none, by radius, or by area.
 */
package echart;

public enum EnumPieRoseType
{
	none,
	radius,
	area
}
