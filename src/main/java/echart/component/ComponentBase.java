/*
 * Abstract base for chart components: it stores the theme, message center, render callback, config
 * and chart given to the constructor, and keeps the shapes the component has drawn. The
 * constructor takes the shared component container from the chart and fixes the zlevel from the
 * subclass's type(), so type() must not rely on subclass fields. Subclasses build shapes in
 * refresh, add them to _shapeList and, when _add_to_zrender is set, pass them to the render
 * callback; clear removes them and dispose then drops the lists. Helpers cover percentages,
 * padding arrays and half-pixel alignment, and the event hooks do nothing by default.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.EChartStatus;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ZNumber;

import java.util.ArrayList;

import zrender.shape.ShapeBase;
import zrender.tool.EventPacket;
import zrender.tool.Font;

/**
 * 组件基类 提供一些图表内全局公用方法
 *
 */
public abstract class ComponentBase
{
	public Object ecTheme = null;
	public MessageCenter _messageCenter = null;
	public EChartCallback _zr = null;
	public ecConfig _config = null;
	public EChart _myChart = null;
	public int _zlevelBase = 0;
	/**
	 * Subclasses check this before passing shapes to the render callback, as Grid.refresh does.
	 */
	protected Boolean _add_to_zrender = true;

	protected ComponentContainer _component = null;

	protected ArrayList<ShapeBase> _shapeList = new ArrayList<ShapeBase>();

	protected ArrayList<Object> _effectList = new ArrayList<Object>();

	/**
	 * 组件类型
	 */
	public abstract EnumComponentType type();

	public ArrayList<ShapeBase> shapeList()
	{
		return this._shapeList;
	}

	public ComponentBase(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig option, EChart myChart)
	{
		this.ecTheme = ecTheme;

		this._messageCenter = messageCenter;
		// 可能用到的舞台和图表实例
		this._zr = zr;

		this._config = option;

		this._myChart = myChart;

		// myChart must be non-null; the field holds the chart's own container reference.
		this._component = myChart.component;

		// This calls the subclass's type() before the subclass constructor body runs, so the
		// result depends only on the returned enum value.
		this._zlevelBase = getZlevelBase();

	}

	public abstract void refresh(ecConfig newOption);

	/**
	 * 规范化配置，默认原样返回
	 */
	public ecConfig reformOption(ecConfig opt)
	{
		return opt;
	}

	/**
	 * css类数组数据规范化，例如： [12] -> [12,12,12,12] [12,23] -> [12,23,12,23] [12,34,56] ->
	 * [12,34,56,34] [12,34,56,78] -> [12,34,56,78]
	 */
	public int[] reformCssArray(Object p)
	{
		int[] array;
		int system = 0;
		if (p instanceof int[])
		{
			array = (int[]) p;
			switch (array.length)
			{
				case 1:
					array = new int[]
					{ array[0], array[0], array[0], array[0] };
					break;
				case 2:
					array = new int[]
					{ array[0], array[1], array[0], array[1] };
					break;
				case 3:
					array = new int[]
					{ array[0], array[1], array[2], array[1] };
				// Case 3 falls into this case, and its break keeps the four-element array; length
				// 0 or more than 4 gives all zeros.
				case 4:
					break;
				default:
					array = new int[]
					{ 0, 0, 0, 0 };
					break;
			}
		}
		else
		{
			// A non-array value is read from its string form, so "8" gives [8,8,8,8] and a
			// non-integer string throws NumberFormatException.
			system = Integer.parseInt(p.toString());
			array = new int[]
			{ system, system, system, system };
		}
		return array;
	}

	/**
	 * 获取id为xx的Shape
	 */
	public ShapeBase getShapeById(String id)
	{
		int l = this._shapeList.size();
		for (int i = 0; i < l; i++)
		{
			// A null id matches the first shape whose id is null; only the first match is
			// returned.
			if (id == null ? this._shapeList.get(i).id == null : id.equals(this._shapeList.get(i).id))
			{
				return this._shapeList.get(i);
			}
		}
		return null;
	}

	/**
	 * 根据组件类型决定zlevel值
	 * 
	 */
	public int getZlevelBase()
	{
		// Types not listed, such as grid, keep zlevel 0.
		int zlevel = 0;
		switch (type())
		{
			case legend:
				zlevel = 9;
				break;
			case chord:
			case funnel:
			case line:
			case bar:
			case scatter:
			case radar:
			case map:
			case k:
				zlevel = 2;
				break;

			case dataRange:
			case dataZoom:
				zlevel = 4;
				break;

			case island:
			case pie:
				zlevel = 5;
				break;

			case toolbox:
			case title:
				zlevel = 6;
				break;

			case tooltip:
			case category:
				zlevel = 8;
				break;

			case timeline:
				zlevel = 4;
				break;
		}
		return zlevel;
	}

	public Font getFont(ecConfigCore.TextStyle textStyle)
	{
		return textStyle.toFont();
	}

	/**
	 * 获取自适应不同屏幕坐标位置和线宽的错位修正值
	 * 
	 * @param position 坐标
	 * @param lineWidth 线宽
	 */
	public float subPixelOptimize(float position, float lineWidth)
	{
		// The width is truncated, so 1.9 counts as 1. Odd widths put the line on a half pixel:
		// position 10.7 with width 1 gives 10.5, while width 2 rounds it to 11.
		int linePixel = (int) lineWidth;
		if (linePixel % 2 == 1)
		{
			position = (float) Math.floor(position) + 0.5F;
		}
		else
		{
			position = Math.round(position);
		}

		return position;
	}

	/**
	 * 返回传入的特征色
	 * 
	 */
	public String getItemStyleColor(String itemColor, int seriesIndex, int dataIndex, Object data)
	{
		return itemColor;
	}

	/**
	 * 改变大小事件响应
	 */
	public void resize()
	{

	}

	public void clear()
	{
		if (_zr != null)
		{
			for (ShapeBase shape : _shapeList)
			{
				_zr.OnDelShape(shape);
			}
		}
		// The list is replaced even when _zr is null, in which case the shapes are dropped without
		// being removed from the renderer.
		_shapeList = new ArrayList<ShapeBase>();
	}

	public void dispose()
	{
		this.clear();
		// After dispose both lists are null, so shapeList() returns null.
		_shapeList = null;
		_effectList = null;
	}

	/**
	 * 依据百分比获取实际值
	 */
	public float parsePercent(Object value, float maxValue)
	{
		return ZNumber.parsePercent(value, maxValue);
	}

	/**
	 * 依据百分比，获取中心坐标
	 */
	public float[] parseCenter(EChartCallback zr, String[] center)
	{
		return ZNumber.parseCenter(zr, center);
	}

	/**
	 * 依据百分比，获取真实半径
	 */
	public float[] parseRadius(EChartCallback zr, String radiu, String[] ar_radius)
	{
		return ZNumber.parseRadius(zr, radiu, ar_radius);
	}

	/**
	 * 触发hover链接
	 * 
	 */
	protected void _hoverConnect(EventPacket param)
	{
		// The link parameter is either one shape id or an ArrayList of ids; any other type fails
		// the cast below.
		Object _target = param.target.hover_connect_parameter;
		if (_target != null)
		{
			ShapeBase shape;
			// Starts at 10 and drops to the lowest zlevel among the linked shapes that are found.
			int zlevel = 10;
			if (_target instanceof String)
			{// 单个映射
				shape = this.getShapeById(_target.toString());
				if (shape != null)
				{
					this._zr.OnAddHoverShape(shape);
					zlevel = Math.min(zlevel, shape.options.zlevel);
				}
			}
			else
			{// 多个映射
				@SuppressWarnings("unchecked")
				ArrayList<String> lst = (ArrayList<String>) _target;
				int size = lst.size();
				for (int i = 0; i < size; i++)
				{
					shape = this.getShapeById(lst.get(i));
					if (shape != null)
					{
						this._zr.OnAddHoverShape(shape);
						zlevel = Math.min(zlevel, shape.options.zlevel);
					}
				}
			}

			// If a linked shape sits on a lower level than the target, the target is added to the
			// hover set too: linked zlevel 2 and target zlevel 5 gives 2 < 5. If no id resolves,
			// zlevel stays 10 and the target is added only when its own zlevel is above 10.
			if (zlevel < param.target.options.zlevel)
			{// 提前
				this._zr.OnAddHoverShape(param.target);
			}

		}
	}

	/**
	 * 响应点击行为<br>
	 * param:选中的图形附近信息<br>
	 */
	public void onClick(EventPacket param)
	{
	}

	/**
	 * 响应悬浮行为<br>
	 * param:选中的图形附近信息<br>
	 * tipShape:将要显示的特效图形
	 */
	public void onTooltipHover(EventPacket param, ArrayList<ShapeBase> tipShape)
	{
	}

	/**
	 * 响应事件<br>
	 * param:选中的图形附近信息<br>
	 */
	public EChartStatus onLegendSelected(EventPacket param, EChartStatus status)
	{
		return status;
	}

	/**
	 * 响应事件<br>
	 * param:选中的图形附近信息<br>
	 */
	public EChartStatus onDataZoom(EventPacket param, EChartStatus status)
	{
		return status;
	}

}
