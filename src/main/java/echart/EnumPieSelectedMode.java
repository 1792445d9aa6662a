/*
 * Lists pie selection modes: none, single or multiple.
 */
package echart;

public enum EnumPieSelectedMode
{
	none,
	single,
	multiple
}
