/*
 * Chart view controller that adds no behaviour of its own: construction forwards to the base
 * class, and its config comes from the shared base builder _create_config, called with true as the
 * first flag and false as the second.
 */
package com.tz.zchart;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.model.TZChartDesign;
import com.tz.util.TZDesignParameter;

import echart.ecConfig;

public class TZBandViewController extends TZZChartBaseViewController {

    public TZBandViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZChartDesign chart_design)
    {
        super(context, frame, design_parameter, chart_design);
    }

    @Override
    protected ecConfig _create_config_object() {

        return this._create_config(true, false);
    }
}
