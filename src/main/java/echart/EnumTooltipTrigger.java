package echart;

/**
 * Lowercase names; the trailing comma after item is legal Java.
 */
public enum EnumTooltipTrigger
{
  axis,		//坐标轴触发。
  item,		//数据项监控触发。
}
