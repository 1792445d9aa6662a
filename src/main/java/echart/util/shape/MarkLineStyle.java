package echart.util.shape;

import echart.EnumIconType;

import zrender.shape.EnumLineType;
import zrender.shape.Style;
import zrender.tool.ZColor;

/**
 * Style of a mark line: the segment (xStart, yStart)-(xEnd, yEnd) of Style, its line type, and the
 * symbol drawn at each end (index 0 start, 1 end).
 */
public class MarkLineStyle extends Style {
	public EnumIconType[] symbol;
	public int[] symbolSize;
	public EnumLineType lineType = EnumLineType.solid;
	public ZColor symbolBorderColor;
	public float symbolBorder;
}
