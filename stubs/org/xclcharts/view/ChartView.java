// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.view;

import android.content.Context;
import android.view.MotionEvent;

import org.xclcharts.renderer.XChart;

import java.util.List;

/** A GraphicalView whose bound charts are told of taps (no zoom or pan). */
public abstract class ChartView extends GraphicalView {
    public ChartView(Context context) {
        super(context);
    }

    public abstract List<XChart> bindChart();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            for (XChart chart : bindChart())
                if (chart.click(event.getX(), event.getY()))
                    invalidate();
        return true;
    }
}
