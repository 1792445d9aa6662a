/*
 * Holds mutable drag-in, drag-out and refresh flags, all false initially.
 */
package echart;

public class EChartStatus
{
	public Boolean dragIn = false;
	public Boolean dragOut = false;
	public Boolean needRefresh = false;
}
