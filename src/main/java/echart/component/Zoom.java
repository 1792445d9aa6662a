/*
 * Plain holder of zoom settings: target series and axis indices, start/end ranges, size.
 */
package echart.component;

import java.util.ArrayList;

public class Zoom
{
	public ArrayList<Integer> seriesIndex;
	public float start;
	public float end;
	public float start2;
	public float end2;
	public ArrayList<Integer> xAxisIndex;
	public ArrayList<Integer> yAxisIndex;
	public float size;
}
