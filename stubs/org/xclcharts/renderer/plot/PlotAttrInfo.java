// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/** Texts drawn on a dial, above or below its centre at a share of its radius. */
public class PlotAttrInfo {
    private final List<Object[]> mInfos = new ArrayList<Object[]>();

    public void addAttributeInfo(XEnum.Location location, String text, float radiusShare, Paint paint) {
        mInfos.add(new Object[] { location, text, radiusShare, paint });
    }

    public void clear() {
        mInfos.clear();
    }

    public void render(Canvas c, float cx, float cy, float r) {
        for (Object[] info : mInfos) {
            float d = r * (Float) info[2];
            c.drawText((String) info[1], cx, info[0] == XEnum.Location.TOP ? cy - d : cy + d, (Paint) info[3]);
        }
    }
}
