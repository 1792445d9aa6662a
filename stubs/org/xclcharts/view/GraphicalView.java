// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/** A View that draws itself through render. */
public abstract class GraphicalView extends View {
    public GraphicalView(Context context) {
        super(context);
    }

    public abstract void render(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        render(canvas);
    }
}
