package echart.component;

import java.util.ArrayList;

/**
 * Holds nested string lists for both axes and nested numeric series values.
 */
public class OriginalData
{
	public ArrayList<ArrayList<String>> xAxis;
	public ArrayList<ArrayList<String>> yAxis;
	public ArrayList<ArrayList<Double>> series;
}
