package com.tz.zchart;

import static com.tz.JobSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.tz.chart.MyBubbleChart;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import echart.ecConfig;
import echart.ecConfigCore;

/** Jobs J40-J44: charts on report pages, from the report's local table, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /** J40: column-line (bars and a line), trend (a filled line) and band (categories bottom-up) charts, per month / region sums. */
    @Test
    public void axisCharts() {
        View page = openReport("Sales", "Sales dashboard");
        ecConfig columnLine = config(page, TZBarViewController.class);
        assertEquals("[2024-01, 2024-02, 2024-03]", ((ecConfigCore.CategoryAxis) columnLine.xAxis.get(0)).data.toString());
        assertTrue(columnLine.series.get(0) instanceof ecConfigCore.Bar);
        assertEquals("[260.5, 303.0, 324.25]", columnLine.series.get(0).data.toString());
        assertTrue(columnLine.series.get(1) instanceof ecConfigCore.Line);
        assertEquals("[260.0, 290.0, 310.0]", columnLine.series.get(1).data.toString());
        ecConfig trend = config(page, TZLineViewController.class);
        assertTrue(trend.series.get(0).itemStyle.normal.areaStyle.isFill);
        assertEquals("[26.0, 31.0, 32.0]", trend.series.get(0).data.toString());
        ecConfig band = config(page, TZBandViewController.class);
        assertEquals("[West, North, East]", ((ecConfigCore.CategoryAxis) band.yAxis.get(0)).data.toString());
    }

    /** J41: a pie of the amount per region. */
    @Test
    public void pie() {
        ecConfig pie = config(openReport("Sales", "Sales overview"), TZPieViewController.class);
        assertEquals("[East, North, West]", pie.series.get(0).data_name.toString());
        assertEquals("[405.75, 196.5, 285.5]", pie.series.get(0).data.toString());
    }

    /** J42: a radar with one axis a region and one line a value column. */
    @Test
    public void radar() {
        ecConfig radar = config(openReport("Sales", "Sales analysis"), TZRadarViewController.class);
        assertEquals(3, radar.polar.get(0).indicator.size());
        assertEquals("[[405.75, 196.5, 285.5], [370.0, 210.0, 280.0]]", ((ecConfigCore.Radar) radar.series.get(0)).radar_data.toString());
    }

    /** J43: the dial shows the first region's sum on the design's reference scale 0..500. */
    @Test
    public void gauge() {
        ecConfigCore.Gauge dial = (ecConfigCore.Gauge) config(openReport("Sales", "Sales analysis"), TZGaugeViewController.class).series.get(0);
        assertEquals("[405.75]", dial.data.toString());
        assertEquals(500, dial.max, 0);
    }

    /** J43: the multi-pointer dial takes its scale from the column's MIN/MAX and its ring from the dial sections. */
    @Test
    public void dashboardDial() {
        ecConfigCore.Gauge dial = (ecConfigCore.Gauge) config(openReport("Sales", "Sales dashboard"), TZGaugeViewController.class).series.get(0);
        assertEquals("[41.0]", dial.data.toString());
        assertEquals(6, dial.min, 0);
        assertEquals(15, dial.max, 0);
        assertEquals(2, dial.axisLine.lineStyle.color.size());
    }

    /** J44: bubbles of quantity against amount for the first month. */
    @Test
    public void bubble() {
        View page = openReport("Sales", "Sales analysis");
        find(page, "Volume").performClick();
        waitUntil(() -> !all(page, MyBubbleChart.class).isEmpty());
        MyBubbleChart chart = all(page, MyBubbleChart.class).get(0);
        waitUntil(() -> { idle(100); return chart.xmax > 0; });
        assertTrue(chart.xmin <= 6 && chart.xmax >= 12);
        assertTrue(chart.ymin <= 60 && chart.ymax >= 120.5);
    }

    static ecConfig config(View page, Class<? extends TZZChartBaseViewController> c) {
        TZZChartBaseViewController chart = all(page, c).get(0);
        waitUntil(() -> chart._config_object != null);
        return chart._config_object;
    }
}
