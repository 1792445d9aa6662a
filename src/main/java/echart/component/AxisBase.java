/*
 * Base class for the axis components. A subclass supplies its option entry through option and
 * set_option, and every method here reads that entry. The grid rectangle is captured at
 * construction. _buildAxisLine turns the grid and the axis position into a line shape and appends
 * it to _shapeList. refixAxisShape later edits the line and tick shapes in that list in place,
 * moving them onto the other axis's zero, and calls _zr.OnModShape with each changed shape's id so
 * the change is redrawn.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;

import zrender.shape.EnumBrushType;
import zrender.shape.EnumLineGap;
import zrender.shape.EnumPosition;
import zrender.shape.EnumShapeType;
import zrender.shape.Line;
import zrender.shape.Style;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZLineOptions;
import zrender.shape.ZLineStyle;
import zrender.tool.ZColor;

public abstract class AxisBase extends ComponentBase
{
    public AxisBase(Object ecTheme, MessageCenter messageCenter,
                    EChartCallback zr, ecConfig config, EChart myChart)
    {
        super(ecTheme, messageCenter, zr, config, myChart);

        // The grid is read once here, so _component must already hold it when an axis is
        // constructed. A later replacement of the grid is not seen.
        grid = _component.grid;
    }

    /**
     * 绘制轴线
     */
    protected void _buildAxisLine()
    {
        float lineWidth = option().axisLine.lineStyle.width;
        // The line is pushed outward from the grid edge by half its width so the stroke sits
        // outside the plot area. For example, with width 2 and grid yEnd 300, a bottom axis is
        // drawn at y 301.
        float halfLineWidth = lineWidth / 2f;

        ZLineOptions axShape = new ZLineOptions();
        axShape.shape = EnumShapeType.axisLine;
        axShape.zlevel = 1;
        axShape.hoverable = false;
        axShape._style = new ZLineStyle();
        switch (option().position)
        {
            case bottom:
                axShape._style.xStart = grid.getX();
                axShape._style.yStart = grid.getYend() + halfLineWidth;
                axShape._style.xEnd = grid.getXend();
                axShape._style.yEnd = grid.getYend() + halfLineWidth;
                axShape._style.lineCap = EnumLineGap.round;
                break;
            case top:
                axShape._style.xStart = grid.getX();
                axShape._style.yStart = grid.getY() - halfLineWidth;
                axShape._style.xEnd = grid.getXend();
                axShape._style.yEnd = grid.getY() - halfLineWidth;
                axShape._style.lineCap = EnumLineGap.round;
                break;
            case left:
                axShape._style.xStart = grid.getX() - halfLineWidth;
                axShape._style.yStart = grid.getYend();
                axShape._style.xEnd = grid.getX() - halfLineWidth;
                axShape._style.yEnd = grid.getY();
                axShape._style.lineCap = EnumLineGap.round;
                break;
            case right:
                axShape._style.xStart = grid.getXend() + halfLineWidth;
                axShape._style.yStart = grid.getYend();
                axShape._style.xEnd = grid.getXend() + halfLineWidth;
                axShape._style.yEnd = grid.getY();
                axShape._style.lineCap = EnumLineGap.round;
                break;
            // A position other than the four sides assigns no coordinates.
            default:
                break;
        }

        // 加入标题
        if (!option().name.isEmpty())
        {
            // The axis name is drawn as the line's own text, placed by nameLocation.
            axShape._style.text = option().name;
            axShape._style.textPosition = option().nameLocation;
        }

        axShape._style.strokeColor = new ZColor(
                option().axisLine.lineStyle.color);
        axShape._style.lineWidth = lineWidth;

        // Only the coordinate perpendicular to the axis is passed through subPixelOptimize with
        // the line width. Start and end are then set to the same value so the line stays straight.
        if (isHorizontal()) // 像素对齐修正
        {
            axShape._style.yStart = axShape._style.yEnd = subPixelOptimize(
                    axShape._style.yEnd, lineWidth);
        }
        else
        {
            axShape._style.xStart = axShape._style.xEnd = subPixelOptimize(
                    axShape._style.xEnd, lineWidth);
        }
        axShape._style.lineType = option().axisLine.lineStyle.type;
        Line line = new Line(axShape);
        _shapeList.add(line);
    }

    /**
     * Returns the same options object. When clickable is true, it enables hover and click and sets
     * a highlight fill that is the text color lifted by 0.5. A null clickable fails on unboxing.
     */
    protected TextOptions _axisLabelClickable(Boolean clickable,
                                              TextOptions axShape)
    {
        if (clickable)
        {
            axShape.hoverable = true;
            axShape.clickable = true;
            TextStyle highlightStyle = new TextStyle();
            highlightStyle.color = ZColor.lift(axShape.style().color, 0.5f);
            highlightStyle.brushType = EnumBrushType.fill;
            axShape._highlightStyle = highlightStyle;
        }
        return axShape;
    }

    /**
     * 根据零点位置修正轴线和刻度
     */
    public void refixAxisShape(Float zeroX, Float zeroY)
    {
        // If the config does not ask for the axis line to sit on zero, the shapes are left
        // unchanged.
        if (!option().axisLine.onZero)
        {
            // 不需要对齐零点
            return;
        }
        int l;
        // A horizontal axis moves only vertically, to zeroY. A null zeroY means no move.
        if (isHorizontal() && zeroY != null)
        {
            l = _shapeList.size();
            for (int i = 0; i < l; i++)
            {
                if (_shapeList.get(i).options.shape == EnumShapeType.axisLine)
                {
                    Style style = _shapeList.get(i).options.style();
                    // Here the line is snapped with width 0, unlike _buildAxisLine, which passed
                    // the real line width.
                    style.yStart = style.yEnd = subPixelOptimize(zeroY, 0f);
                    _zr.OnModShape(_shapeList.get(i).id);
                }
                else if (_shapeList.get(i).options.shape == EnumShapeType.axisTick)
                {
                    Style style = _shapeList.get(i).options.style();
                    // The tick's signed length is kept and its end is put on zeroY. For example, a
                    // tick from y 300 to 305 has length 5, so with zeroY 150 it becomes 145 to
                    // 150.
                    float tickLength = style.yEnd - style.yStart;
                    style.yStart = zeroY - tickLength;
                    style.yEnd = zeroY;
                    _zr.OnModShape(_shapeList.get(i).id);
                }
            }
        }
        // A vertical axis moves only horizontally, to zeroX. A null zeroX means no move.
        if (!isHorizontal() && zeroX != null)
        {
            l = _shapeList.size();
            for (int i = 0; i < l; i++)
            {
                if (_shapeList.get(i).options.shape == EnumShapeType.axisLine)
                {
                    Style style = _shapeList.get(i).options.style();
                    style.xStart = style.xEnd = subPixelOptimize(zeroX, 0f);
                    _zr.OnModShape(_shapeList.get(i).id);
                }
                else if (_shapeList.get(i).options.shape == EnumShapeType.axisTick)
                {
                    Style style = _shapeList.get(i).options.style();
                    // For vertical ticks it is the start that is anchored at zero. A tick from x
                    // 50 to 45 has length -5, so with zeroX 200 it becomes 200 to 195.
                    float tickLength = style.xEnd - style.xStart;
                    style.xStart = zeroX;
                    style.xEnd = zeroX + tickLength;
                    _zr.OnModShape(_shapeList.get(i).id);
                }
            }
        }
    }

    /**
     * Only bottom and top count as horizontal. Left, right and none are all handled as vertical.
     */
    public Boolean isHorizontal()
    {
        return option().position == EnumPosition.bottom
                || option().position == EnumPosition.top;
    }

    public abstract ecConfigCore.BaseAxis option();

    public abstract void set_option(ecConfigCore.BaseAxis ecConfig);

    /**
     * Taken from the component's grid in the constructor and used for every coordinate in
     * _buildAxisLine.
     */
    protected Grid grid;

}
