/*
 * Lays out the rectangular plot area from the grid config and the canvas size, then draws its
 * background and border as one rectangle. refresh computes the position and size, rebuilds the
 * shape and records the canvas size. A later refresh with no new config is skipped unless the
 * canvas size changed. The getters expose the area to other components.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;

import java.util.ArrayList;

import zrender.shape.EnumBrushType;
import zrender.shape.Rectangle;
import zrender.shape.ZRect;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZRectangleStyle;
import zrender.tool.ZColor;

public class Grid extends ComponentBase
{
	@Override
	public EnumComponentType type()
	{
		return EnumComponentType.grid;
	}

	protected float	_x;
	protected float	_y;

	protected float	_width;
	protected float	_height;

	protected float _zrWidth;
	protected float _zrHeight;

	public Grid(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig option, EChart myChart)
	{
		super(ecTheme, messageCenter, zr, option, myChart);

		// Layout runs at once, so the config must already carry a grid section.
		this.refresh(option);
	}

	public float getX()
	{
		return this._x;
	}

	public float getY()
	{
		return this._y;
	}

	public float getWidth()
	{
		return this._width;
	}

	public float getHeight()
	{
		return this._height;
	}

	public float getXend()
	{
		return this._x + this._width;
	}

	public float getYend()
	{
		return this._y + this._height;
	}

	public ZRect getArea()
	{
		ZRect rect = new ZRect();
		rect.x = this._x;
		rect.y = this._y;
		rect.width = this._width;
		rect.height = this._height;
		return rect;
	}

	/**
	 * 边框包围盒
	 */
	public ArrayList<ZRect> getBbox()
	{
		ZRect rect = new ZRect();
		rect.x = this._x;
		rect.y = this._y;
		rect.width = this._width;
		rect.height = this._height;

		ArrayList<ZRect> lst = new ArrayList<ZRect>();
		lst.add(rect);
		return lst;
	}

	public void refixAxisShape(ComponentContainer component)
	{
	}

	@Override
	public void refresh(ecConfig newOption)
	{
		// A null option with an unchanged canvas size keeps the current shape; a changed size
		// redraws from the stored config.
		if (newOption == null && this._zrWidth == _zr.OnGetWidth() && this._zrHeight == _zr.OnGetHeight())
		{
			// 大小没有改变，补充的特例
			return;
		}

		if (newOption != null)
		{
			this._config = newOption;
		}

		// Removes the old rectangle first, so index 0 of _shapeList is the rectangle built below.
		this.clear();

		ecConfigCore.Grid gridOption = this._config.grid;

		// 图形坐标偏移
		this._zrWidth = this._zr.OnGetWidth();
		this._zrHeight = this._zr.OnGetHeight();

		// 直接设定直角坐标系的x,y,width,height
		this._x = this.parsePercent(gridOption.x, this._zrWidth);
		this._y = this.parsePercent(gridOption.y, this._zrHeight);

		// x2 and y2 are margins from the right and bottom edges, not end coordinates.
		float x2 = this.parsePercent(gridOption.x2, this._zrWidth);
		float y2 = this.parsePercent(gridOption.y2, this._zrHeight);

		// The width is the canvas width minus both margins: 800 wide with x 80 and x2 80 gives
		// 640. A zero or negative result falls back to 10.
		this._width = this._zrWidth - this._x - x2;
		this._width = this._width <= 0 ? 10 : this._width;

		this._height = this._zrHeight - this._y - y2;
		this._height = this._height <= 0 ? 10 : this._height;

		// Alignment runs after width and height are fixed, so x and y may move by up to half a
		// pixel while the size stays the same.
		this._x = this.subPixelOptimize(this._x, gridOption.borderWidth);
		this._y = this.subPixelOptimize(this._y, gridOption.borderWidth);

		// 背景和边框
		ZRectangleStyle style = new ZRectangleStyle();
		style.x = this._x;
		style.y = this._y;
		style.width = this._width;
		style.height = this._height;

		// A zero border width only fills, with no stroke.
		style.brushType = gridOption.borderWidth > 0 ? EnumBrushType.both : EnumBrushType.fill;

		style.color = new ZColor(gridOption.backgroundColor);
		style.strokeColor = new ZColor(gridOption.borderColor);

		style.lineWidth = gridOption.borderWidth;

		ZRectangleOptions option = new ZRectangleOptions();
		option._style = style;
		option.zlevel = this._zlevelBase;
		option.hoverable = false;

		Rectangle shape = new Rectangle(option);

		this._shapeList.add(shape);

		if (this._add_to_zrender)
		{
			this._zr.OnAddShape(this._shapeList.get(0));
		}
	}

}
