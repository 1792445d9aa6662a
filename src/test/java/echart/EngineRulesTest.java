/*
 * Tests the chart engine's number rules and its layout. SmartSteps rounds axis ranges, and ZNumber
 * turns percentages, centres, radii and doubles into pixels or text. A gauge and a radar are then
 * drawn through a TZChartControl subclass. Each layout test builds an ecConfig, hands it to
 * SetConfig and reads the shapes that a component's shapeList holds. Expected values follow from
 * the chart size: in a 400 x 400 chart the centre is (200, 200).
 */
package echart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import echart.component.Polar;
import echart.util.SmartStepResult;
import echart.util.SmartSteps;
import echart.util.ZNumber;
import echart.util.shape.GaugePointer;
import echart.util.shape.GaugePointerStyle;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zrender.shape.Polygon;
import zrender.shape.Position;
import zrender.shape.Sector;
import zrender.shape.ShapeBase;
import zrender.shape.Text;
import zrender.shape.ZPolygonStyle;
import zrender.shape.ZSectorStyle;
import tz.TZChartControl;
import tz.TZEChartImp;

/**
 * Rules of the chart engine that the gauge and radar views rest on: axis steps, percentage and
 * centre parsing, and the layout of a gauge and a radar rendered through TZChartControl.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    /** The chart control as the app builds it, with access to its EChart. */
    static class Chart extends TZChartControl {
        /**
         * The layout params set the size that ZNumber and the components measure percentages
         * against, so each test picks its numbers from the width and height passed here.
         */
        Chart(int width, int height) {
            super(RuntimeEnvironment.getApplication(), new FrameLayout.LayoutParams(width, height));
        }

        /**
         * Exposes the protected _echart so the tests can reach its chart components and the polar
         * component.
         */
        EChart echart() {
            return _echart;
        }
    }

    // ---- SmartSteps --------------------------------------------------------------------------

    @Test
    public void smartStepsWidensRangeToRoundStepsForGivenSections() {
        // Five sections over 0..95 need a step of at least 19, which rounds up to 20, so the top
        // becomes 100.
        SmartStepResult r = new SmartSteps().smartSteps(0, 95, 5, null);
        assertEquals(Arrays.asList(0d, 20d, 40d, 60d, 80d, 100d), r.pnts);
        assertEquals(0, r.min, 0);
        assertEquals(100, r.max, 0);

        // Decimal steps come out exact (0.15, not 0.15000000000000002).
        r = new SmartSteps().smartSteps(0, 0.23, 5, null);
        // With 0..0.23 in five sections the step rounds to 0.05, so the top is 0.25.
        assertEquals(Arrays.asList(0d, 0.05, 0.1, 0.15, 0.2, 0.25), r.pnts);
    }

    @Test
    public void smartStepsChoosesTightestSectionCountAndKeepsNegativeRangesAtZero() {
        // 4 sections of 2 (0..8) fit 7.2 tighter than 5 of 2 (0..10) or 6 of 2 (0..12).
        SmartStepResult r = new SmartSteps().smartSteps(0, 7.2, null, null);
        assertEquals(4, r.secs);
        assertEquals(Arrays.asList(0d, 2d, 4d, 6d, 8d), r.pnts);

        // When every value is negative, 0 stays the top. Five steps of 10 reach -50, which gives 6
        // points counting both ends.
        r = new SmartSteps().smartSteps(-38, -3, 5, null);
        assertEquals(0, r.max, 0);
        assertEquals(-50, r.min, 0);
        assertEquals(6, r.pnts.size());

        // A single value still gets a range.
        r = new SmartSteps().smartSteps(0, 0, 5, null);
        assertTrue(r.max > r.min);
    }

    // ---- ZNumber -----------------------------------------------------------------------------

    @Test
    public void znumberParsesPercentagesCentresAndRadii() {
        // A percentage is of the given base: 5% of 400 is 20. A string without "%" and a plain
        // number pass through as pixels, and null gives 0.
        assertEquals(20f, ZNumber.parsePercent("5%", 400), 1e-4);
        assertEquals(80f, ZNumber.parsePercent("80", 400), 0);
        assertEquals(12f, ZNumber.parsePercent(12d, 400), 0);
        assertEquals(0f, ZNumber.parsePercent(null, 400), 0);

        // ZNumber reads the width and height of this 400 x 300 control when it resolves
        // percentages.
        TZEChartImp zr = new TZEChartImp(null, new Chart(400, 300));
        // Centre x is a percentage of the width (50% of 400 is 200) and y a percentage of the
        // height (25% of 300 is 75).
        assertArrayEquals(new float[]{200, 75}, ZNumber.parseCenter(zr, new String[]{"50%", "25%"}), 1e-4f);
        // Radius percentages are of half the shorter side (150 here).
        assertArrayEquals(new float[]{0, 75}, ZNumber.parseRadius(zr, "50%", null), 1e-4f);
        // With an empty single radius the pair is used: 20% and 80% of 150 give inner 30 and outer
        // 120. The single "50%" above gives an inner radius of 0.
        assertArrayEquals(new float[]{30, 120}, ZNumber.parseRadius(zr, "", new String[]{"20%", "80%"}), 1e-4f);

        // Large values come out without an exponent, and whole values come out without a ".0".
        assertEquals("10000000", ZNumber.s_DoubleToStringNoE(1.0E7));
        assertEquals("0.5", ZNumber.s_DoubleToStringNoE(0.5));
        assertEquals("12", ZNumber.s_DoubleToStringNoE(12.0));
    }

    // ---- Gauge -------------------------------------------------------------------------------

    @Test
    public void gaugeLaysOutBandsLabelsAndPointerFromValue() {
        ecConfig config = new ecConfig();
        // With animation off, the shapes are read straight after SetConfig.
        config.animation = false;
        ecConfigCore.Gauge serie = new ecConfigCore.Gauge();
        serie.radius = "50%";                 // 100 px in a 400 x 400 chart
        serie.min = 0;
        serie.max = 200;
        serie.data = new ArrayList<>(Arrays.asList(50d));
        serie.data_name = new ArrayList<>(Arrays.asList("speed"));
        config.series = new ArrayList<>();
        config.series.add(serie);

        Chart chart = new Chart(400, 400);
        chart.SetConfig(config);
        // Only the gauge component's shapes are scanned. Pointer, band sectors and texts are
        // sorted out by their shape class.
        ArrayList<ShapeBase> shapes = chart.echart().chart.get(EnumComponentType.gauge).shapeList();

        GaugePointerStyle pointer = null;
        ArrayList<ZSectorStyle> bands = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();
        for (ShapeBase s : shapes) {
            if (s instanceof GaugePointer) pointer = (GaugePointerStyle) s.options.style();
            if (s instanceof Sector) bands.add((ZSectorStyle) s.options.style());
            if (s instanceof Text) texts.add(s.options.style().text);
        }
        // 50 of 0..200 is a quarter of the 270 degree sweep from 225 degrees.
        assertNotNull(pointer);
        // 50 / 200 = 0.25 of the 270 degree sweep is 67.5 degrees, so the pointer points at 157.5
        // degrees, stored in radians.
        assertEquals(Math.toRadians(225 - 270 * 0.25), pointer.angle, 1e-4);
        // The pointer pivots on the chart centre.
        assertEquals(200, pointer.x, 1e-4);
        assertEquals(200, pointer.y, 1e-4);
        assertEquals(80, pointer.r, 1e-4);   // pointer.length 80% of the radius

        // Default stops 0.2 / 0.8 / 1: the first band runs from 225 down to 171 degrees.
        assertEquals(3, bands.size());
        // The first stop 0.2 covers 54 of the 270 degrees, so the band ends 54 degrees below its
        // 225 degree start.
        assertEquals(171, bands.get(0).startAngle, 1e-4);
        assertEquals(225, bands.get(0).endAngle, 1e-4);
        // The last band starts where the sweep ends: 225 - 270 = -45 degrees.
        assertEquals(-45, bands.get(2).startAngle, 1e-4);
        // The bands are drawn at the full gauge radius.
        assertEquals(100, bands.get(0).r, 1e-4);

        // Split labels every 40, the title, and the value as detail.
        assertTrue(texts.containsAll(Arrays.asList("0", "40", "80", "120", "160", "200", "speed", "50")));
    }

    // ---- Radar through Polar -----------------------------------------------------------------

    @Test
    public void radarPointsAreScaledAlongPolarIndicators() {
        ecConfig config = new ecConfig();
        config.animation = false;
        ecConfigCore.Radar serie = new ecConfigCore.Radar();
        serie.data_name = new ArrayList<>(Arrays.asList("A"));
        serie.radar_data = new ArrayList<>();
        serie.radar_data.add(new ArrayList<>(Arrays.asList(60d, 30d, 75d)));
        serie.data = new ArrayList<>(Arrays.asList(60d, 30d, 75d));
        config.series = new ArrayList<>();
        config.series.add(serie);
        config.polar = new ArrayList<>();
        // One polar with three indicators named x, y and z, which makes the axes 120 degrees
        // apart.
        config.polar.add(new ecConfigCore.Polar(3, new ArrayList<>(Arrays.asList("x", "y", "z"))));
        // A fixed max puts 30 half way; the others round their own data max (60, 75) to the ring.
        config.polar.get(0).indicator.get(1).max = 60d;

        Chart chart = new Chart(400, 400);
        chart.SetConfig(config);

        Polygon area = null;
        for (ShapeBase s : chart.echart().chart.get(EnumComponentType.radar).shapeList()) {
            if (s instanceof Polygon) area = (Polygon) s;
        }
        assertNotNull(area);
        ArrayList<Position> points = ((ZPolygonStyle) area.options.style()).pointList;
        // Centre (200, 200), radius 75% of 200 = 150, first indicator straight up, then clockwise
        // every 120 degrees.
        double c30 = Math.cos(Math.toRadians(30));
        // 60 is the first indicator's own rounded max, so it reaches the ring: 150 straight up
        // from (200, 200).
        assertPoint(200, 50, points.get(0));
        // 30 of a fixed 60 is half the radius, 75 px, at 120 degrees clockwise from up: x = 200 +
        // 75 sin 120 and y = 200 + 75 * 0.5.
        assertPoint(200 + 75 * c30, 200 + 37.5, points.get(1));
        // 75 is the third indicator's max, so it lies on the ring at 240 degrees: x = 200 - 150
        // sin 60 and y = 200 + 75.
        assertPoint(200 - 150 * c30, 275, points.get(2));

        Polar polar = chart.echart().component.polar;
        // (320, 260) is about 134 px from the centre, so it is inside the ring. Its direction is
        // nearest the 120 degree axis, which gives polar 0, indicator 1.
        assertArrayEquals(new int[]{0, 1}, polar.getNearestIndex(new Position(320, 260)));
        // (10, 10) is about 269 px from the centre, which is beyond the 150 px ring, so no polar
        // holds it.
        assertEquals(-1, polar.isInside(new Position(10, 10)));
        assertNull(polar.getNearestIndex(new Position(10, 10)));
        // The indices are the polar and then the indicator. Indicator 2 is the third name given
        // above.
        assertEquals("z", polar.getIndicatorText(0, 2));
    }

    /**
     * Points are compared to within 0.01 px because of the cosines.
     */
    static void assertPoint(double x, double y, Position p) {
        assertEquals(x, p.x, 0.01);
        assertEquals(y, p.y, 0.01);
    }
}
