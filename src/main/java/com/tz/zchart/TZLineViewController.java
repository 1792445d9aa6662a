/*
 * Line chart controller whose config comes from the base builder _create_config, passing the fill
 * flag given at construction as the first argument and true as the second.
 */
package com.tz.zchart;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.model.TZChartDesign;
import com.tz.util.TZDesignParameter;

import echart.ecConfig;

public class TZLineViewController extends TZZChartBaseViewController {
    boolean _fill = false;

    public TZLineViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZChartDesign chart_design, boolean fill)
    {
        super(context, frame, design_parameter, chart_design);
        this._fill = fill;
    }

    @Override
    protected ecConfig _create_config_object() {

        return this._create_config(_fill, true);
    }
}
