/*
 * Table-specific block controller that serves a table config panel and the table chart it drives.
 * Panel callbacks read or flip the count and merge rows on the inherited _vc_chart, cast to
 * TZTableViewController. They also change how many X columns are in use and cycle the per-column
 * sort order held in the TZXItem and TZYItem lists of the inherited _vc_config. Changes to the
 * column count or sort order go through the inherited OnXConfigChange or OnYConfigChange. The two
 * factory overrides choose a single-line or multi-line table and build the matching config panel
 * with this object as its callback.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.chart.TZTableMultiLineViewController;
import com.tz.chart.TZTableSingleLineViewController;
import com.tz.chart.TZTableViewController;
import com.tz.model.TZChartBaseDesign;
import com.tz.model.TZTableDesign;
import com.tz.util.EnumFieldOrder;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;

public class TZTableBlockViewController extends TZBlockViewController  implements TZTableBlockConfigViewController.TZTableBlockConfigCallback, TZTableViewController.TZTableViewControllerCallback
{
    @Override
    public boolean OnGetShowCountRow()
    {
        // The cast relies on _vc_chart having been built by _create_view_controller, which here
        // only creates the multi-line or single-line table controllers.
        TZTableViewController vc = (TZTableViewController)_vc_chart;
        return vc._show_count_row;
    }
    @Override
    public void OnShowCountRowChange(boolean value)
    {
        TZTableViewController vc = (TZTableViewController)_vc_chart;
        // The chart holds the flag that OnGetShowCountRow reads back, so the new value is visible
        // there right after this call.
        vc.ShowCountRowChange(value);
    }
    @Override
    public boolean OnGetShowMergeRow()
    {
        TZTableViewController vc = (TZTableViewController)_vc_chart;
        return vc._show_merge_row;
    }
    @Override
    public void OnShowMergeRowChange(boolean value)
    {
        TZTableViewController vc = (TZTableViewController)_vc_chart;
        vc.ShowMergeRowChange(value);
    }

    @Override
    public int OnGetXUseNumber()
    {
        return _chart_design.UseXColumnCount;
    }
    @Override
    public int OnAddXUseNumber()
    {
        // The count is capped at the number of X items; with 3 items and a count of 3 nothing
        // changes and 3 is returned, so OnXConfigChange runs only on a real change.
        if (_chart_design.UseXColumnCount < _vc_config._ar_x_item.size())
        {
            ++_chart_design.UseXColumnCount;
            this.OnXConfigChange();
        }
        return _chart_design.UseXColumnCount;
    }
    @Override
    public int OnSubtractXUseNumber()
    {
        // At least one X column stays in use: from a count of 1 the count stays 1 and no refresh
        // is triggered.
        if (_chart_design.UseXColumnCount > 1)
        {
            --_chart_design.UseXColumnCount;
            this.OnXConfigChange();
        }
        return _chart_design.UseXColumnCount;
    }
    // Cycles the column's order ASC -> DESC -> NONE -> ASC and clears the configured order.
    @Override
    public void OnColumnOrder(boolean is_x_axis, String column_name)
    {
        if (is_x_axis)
        {
            // Only the last UseXColumnCount X items are searched: with 5 items and a count of 2,
            // indices 3 and 4 are checked, so an unused column keeps its order.
            for (int i = _vc_config._ar_x_item.size() - _chart_design.UseXColumnCount; i < _vc_config._ar_x_item.size(); ++i)
            {
                TZXItem x_item = _vc_config._ar_x_item.get(i);
                if (x_item.name.equals(column_name))
                {
                    if (x_item.new_order == EnumFieldOrder.ASC)
                        x_item.new_order = EnumFieldOrder.DESC;
                    else if (x_item.new_order == EnumFieldOrder.DESC)
                        x_item.new_order = EnumFieldOrder.NONE;
                    else
                        x_item.new_order = EnumFieldOrder.ASC;

                    x_item.order = EnumFieldOrder.NONE;
                }
            }
            // X order changes are also pushed to the selector core, then the refresh goes through
            // OnYConfigChange just like a Y order change.
            _select_x_core.SetChartXOrder(_ar_x_item);
            this.OnYConfigChange();
        }
        else
        {
            // Every Y item is searched, and each item whose name matches is cycled, not only the
            // first.
            for (int i = 0; i < _vc_config._ar_y_item.size(); ++i)
            {
                TZYItem y_item = _vc_config._ar_y_item.get(i);
                if (y_item.name.equals(column_name))
                {
                    if (y_item.new_order == EnumFieldOrder.ASC)
                        y_item.new_order = EnumFieldOrder.DESC;
                    else if (y_item.new_order == EnumFieldOrder.DESC)
                        y_item.new_order = EnumFieldOrder.NONE;
                    else
                        y_item.new_order = EnumFieldOrder.ASC;

                    y_item.order = EnumFieldOrder.NONE;
                }
            }
            this.OnYConfigChange();
        }
    }
    @Override
    public EnumFieldOrder OnGetOrderState(boolean is_x_axis, String column_name, boolean contaion_config)
    {
        // The first item with a matching name decides the result; a name not in the list yields
        // NONE.
        if (is_x_axis)
        {
            for (TZXItem x_item:_vc_config._ar_x_item)
            {
                if (x_item.name.equals(column_name))
                {
                    // With contaion_config set, a pending new_order wins and the configured order
                    // is the fallback; for example new_order NONE and order DESC gives DESC, while
                    // without the flag the same item gives NONE.
                    if (contaion_config)
                    {
                        if (x_item.new_order != EnumFieldOrder.NONE)
                            return x_item.new_order;
                        else
                            return x_item.order;
                    }
                    else
                        return x_item.new_order;
                }
            }
            return EnumFieldOrder.NONE;
        }
        else
        {
            for (TZYItem y_item:_vc_config._ar_y_item)
            {
                if (y_item.name.equals(column_name))
                {
                    if (contaion_config)
                    {
                        if (y_item.new_order != EnumFieldOrder.NONE)
                            return y_item.new_order;
                        else
                            return y_item.order;
                    }
                    else
                        return y_item.new_order;
                }
            }
            return EnumFieldOrder.NONE;
        }
    }

    @Override
    public ArrayList<TZSelectorParameter> OnGetSelectorParameter()
    {
        return _select_x_core.GetSelectorParameter();
    }

    public TZTableBlockViewController(Context context, FrameLayout.LayoutParams vc_lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZTableDesign chart_data)
    {
        super(context, vc_lp, design_parameter, canvas_parameter, chart_data);
    }

    @Override
    public void _create_view_controller(FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZChartBaseDesign chart_design,TZComponentViewController component_vc)
    {
        TZTableDesign tz_table_design=(TZTableDesign)chart_design;
        // CellMultiLine picks the multi-line table; this block is passed as both trailing
        // arguments of either constructor.
        if(tz_table_design.CellMultiLine)
        {
            _vc_chart = new TZTableMultiLineViewController(this.getContext(), viewlp, design_parameter, canvas_parameter, tz_table_design, this, this);
        }else
            _vc_chart = new TZTableSingleLineViewController(this.getContext(), viewlp, design_parameter, canvas_parameter, tz_table_design, this, this);
    }
    @Override
    public TZBlockConfigViewController _create_vc_config(int width,int height,ArrayList<TZXItem> ar_x_item, ArrayList<TZYItem> ar_y_item)
    {
        // The config panel is sized width by height, receives the given X and Y item lists, and
        // has this block as its TZTableBlockConfigCallback.
        FrameLayout.LayoutParams vc_lp = new FrameLayout.LayoutParams(width, height);
        return new TZTableBlockConfigViewController(getContext(), vc_lp, ar_x_item, ar_y_item, this);
    }
}
