/*
 * Lists legend selection modes: none, single or multi.
 */
package echart;

public enum EnumLegendSelectedMode
{
	none,
	single,
	multi,
}
