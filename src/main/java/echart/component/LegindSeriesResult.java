package echart.component;

import echart.EnumComponentType;
import echart.ecConfigCore;

/**
 * Holds a series and one of its data points, with both indices -1 when unset.
 */
public class LegindSeriesResult
{
	public int serieIndex = -1;
	public int dataIndex = -1;
	public ecConfigCore.Serie serie;
	public Object data = null;
	public EnumComponentType type;
	
}
