/*
 * Normalizes the chart config's x- or y-axis option list and keeps one child axis component per
 * entry in _axisList. The constructor fixes the direction in axisType, creates the list, and then
 * calls refresh. refresh rewrites the config's list through reformOption. It then reconciles
 * _axisList slot by slot: a child is disposed when its entry is gone or its type changed,
 * surviving children are updated, and a CategoryAxis or ValueAxis is created for each empty slot.
 * getAxis reads the slots, and clear drops every child.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;

import java.util.ArrayList;

import zrender.shape.EnumPosition;

/**
 * 坐标轴控制器
 */
public class Axis extends ComponentBase
{
    /**
     * Only xAxis gets horizontal handling in reformOption and refresh; every other value, none
     * included, is treated as a y axis.
     */
    protected EnumComponentType axisType = EnumComponentType.none;

    public Axis(Object ecTheme, MessageCenter messageCenter,
                EChartCallback zr, ecConfig option, EChart myChart,
                EnumComponentType type)
    {
        super(ecTheme, messageCenter, zr, option, myChart);
        // Both fields must be set before refresh, because refresh reads axisType and indexes into
        // _axisList.
        axisType = type;
        _axisList = new ArrayList<AxisBase>();
        refresh(option);
    }

    @Override
    public EnumComponentType type()
    {
        return EnumComponentType.axis;
    }

    /**
     * Edits the list in place and returns it, or returns a new list when the input is null. The
     * list ends with one or two entries, each with a valid side and a type, and with index fields
     * matching its position. For example, an x list with positions [left, none] becomes [bottom,
     * top], and its entries get xAxisIndex 0 and 1 with yAxisIndex -1.
     */
    public ArrayList<ecConfigCore.BaseAxis> reformOption(ArrayList<ecConfigCore.BaseAxis> opt)
    {
        if (opt == null)
        {
            opt = new ArrayList<ecConfigCore.BaseAxis>();
        }
        if (opt.size() == 0)
        {
            // 没有配置时默认是数值轴
            opt.add(new ecConfigCore.ValueAxis());
        }
        // Entries beyond the second are removed from the caller's list itself, not from a copy.
        if (opt.size() > 2)
        {
            // 不支持多于2个轴
            opt.subList(2, opt.size()).clear();
        }
        if (axisType == EnumComponentType.xAxis)
        {
            // 默认上下，多则多之
            if (opt.get(0).position == EnumPosition.none
                    || (opt.get(0).position != EnumPosition.bottom && opt.get(0).position != EnumPosition.top))
            {
                opt.get(0).position = EnumPosition.bottom;
            }
            if (opt.size() > 1)
            {
                // The second axis is always forced to the side opposite the first, overriding any
                // position it was configured with.
                opt.get(1).position = (opt.get(0).position == EnumPosition.bottom ? EnumPosition.top : EnumPosition.bottom);
            }
            int l = opt.size();
            for (int i = 0; i < l; i++)
            {
                if (opt.get(i).type == EnumComponentType.none)
                {
                    opt.get(i).type = EnumComponentType.category; // 横轴默认为类目型
                }
                // Each entry is stamped with its list position as its own index, and -1 for the
                // other direction.
                opt.get(i).xAxisIndex = i;
                opt.get(i).yAxisIndex = -1;
            }
        }
        else
        {
            // 默认左右，多则多之
            if (opt.get(0).position == EnumPosition.none
                    || (opt.get(0).position != EnumPosition.left && opt.get(0).position != EnumPosition.right))
            {
                opt.get(0).position = EnumPosition.left;
            }
            if (opt.size() > 1)
            {
                opt.get(1).position = (opt.get(0).position == EnumPosition.left ? EnumPosition.right : EnumPosition.left);
            }
            int l = opt.size();
            for (int i = 0; i < l; i++)
            {
                if (opt.get(i).type == EnumComponentType.none)
                {
                    opt.get(i).type = EnumComponentType.value; // 数值轴
                }
                opt.get(i).xAxisIndex = -1;
                opt.get(i).yAxisIndex = i;
            }
        }
        return opt;
    }

    @Override
    public void refresh(ecConfig newOption)
    {
        // 补全数据
        ArrayList<ecConfigCore.BaseAxis> axisOption = null;
        // With a null option, axisOption stays null, so the loop below only refreshes existing
        // children and creates or disposes none.
        if (newOption != null)
        {
            _config = newOption;
            if (axisType == EnumComponentType.xAxis)
            {
                this._config.xAxis = reformOption(newOption.xAxis);
                axisOption = _config.xAxis;
            }
            else
            {
                this._config.yAxis = reformOption(newOption.yAxis);
                axisOption = _config.yAxis;
            }
        }

        // 释放重建或者更新
        int len = Math.max((axisOption != null ? axisOption.size() : 0), _axisList.size());
        // The loop covers the larger of the two sizes, so old children beyond the new list's end
        // are also visited and disposed.
        for (int i = 0; i < len; i++)
        {
            // Pads with null slots so get(i) and set(i) are valid. The list never shrinks here, so
            // disposed tail slots remain as nulls.
            while (_axisList.size() <= i)
            {
                _axisList.add(null);
            }
            // A child is released only when a new option was given and its entry is missing or has
            // a different type. A type change therefore rebuilds the child instead of updating it.
            if (_axisList.get(i) != null
                    && newOption != null // refresh时只刷新现有的，不刷新其他
                    && (axisOption == null
                    || axisOption.size() <= i
                    || _axisList.get(i).type() != axisOption.get(i).type)) // 释放旧的
            {
                _axisList.get(i).dispose();
                _axisList.set(i, null);
            }
            if (_axisList.get(i) != null) // 更新
            {
                // set_option runs before the child's refresh so that the refresh reads the new
                // entry.
                if (axisOption != null)
                {
                    _axisList.get(i).set_option(axisOption.get(i));
                }
                _axisList.get(i).refresh(newOption);
            }
            else if (axisOption != null && axisOption.size() > i) // 新建
            {
                // Any entry whose type is not category is cast to ValueAxis, so such an entry must
                // actually be a ValueAxis instance.
                if (axisOption.get(i).type == EnumComponentType.category)
                {
                    CategoryAxis axis = new CategoryAxis(ecTheme, _messageCenter, _zr,
                            newOption, (ecConfigCore.CategoryAxis) axisOption.get(i), _myChart);
                    _axisList.set(i, axis);
                }
                else
                {
                    ValueAxis axis = new ValueAxis(
                            ecTheme, _messageCenter, _zr, newOption,
                            (ecConfigCore.ValueAxis) axisOption.get(i), _myChart);
                    _axisList.set(i, axis);
                }
            }
        }
    }

    public AxisBase getAxis(int idx)
    {
        // Returns null both for an index past the end and for a slot left empty after a dispose.
        return idx < _axisList.size() ? _axisList.get(idx) : null;
    }

    @Override
    public void clear()
    {
        int l = _axisList.size();
        for (int i = 0; i < l; i++)
        {
            if (_axisList.get(i) != null)
            {
                // Children get clear, not dispose, before the whole list is replaced.
                _axisList.get(i).clear();
            }
        }
        _axisList = new ArrayList<AxisBase>();
    }

    public ArrayList<AxisBase> _axisList;
}
