/*
 * Contract implemented by chart controllers: it exposes their design, layout parameters and view,
 * shows, hides and reloads the chart, maps an x index to its name and value, registers event
 * handlers and accepts new field names with row values. The XFilter methods show or hide single x
 * values by index or all at once, refresh the chart and report the count and per-index parameters.
 */
package com.tz.zchart;

import android.view.View;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.XFilter.TZBlockXFilterModel;
import com.tz.model.TZChartBaseDesign;

import java.util.ArrayList;

import zrender.EVENT;
import zrender.tool.DispatcherHandlerCallback;

public interface TZChartBaseInterface {

    TZChartBaseDesign GetDesign();

    FrameLayout.LayoutParams GetLayoutParam();

    View GetView();

    void ShowChart();

    void HideChart();

    void ReloadValue();

    TZXNameAndValue GetChartXNameAndValueByXDataIndex(int x_index);

    void AddEventListener(EVENT event_name, DispatcherHandlerCallback handler);

    void SetChartXValue(String chart_x_value_as_string, Object chart_series_name);

    void XFilterShowXValue(int x_index);
    void XFilterHideXValue(int x_index);
    void XFilterAllShow();
    void XFilterAllHide();

    void XFilterRefreshChart();

    int XFilterGetXValueCount();

    TZBlockXFilterModel XFilterGetXValueParameter(int x_value_index);

    void SetValue(ArrayList<String> arFieldName, ArrayList<ArrayList<Object>> arValue);

    void ClearLayerViews();

    boolean IsDestory();

    void destroy();
}
