/*
 * Builds a white, horizontally scrollable container for a component layout. The constructor nests
 * a new FrameLayout content view inside a TZHScrollView, adds that scroll view as its own child,
 * and then calls the inherited build routine with the container design's component list and the
 * canvas components.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZContainerDesgin;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZHScrollView;

import java.util.ArrayList;

public class TZContainerViewController extends TZContainerBaseScrollView {

    /**
     * Design model whose ar_component list is handed to the build call at the end of the
     * constructor.
     */
    protected    TZContainerDesgin                  _container_design;
    private      TZHScrollView                      _horizontal_scroll_view;

    public TZContainerViewController(Context context, FrameLayout.LayoutParams frame,
                                    TZDesignParameter design_parameter,
                                    TZCanvasParameter canvas_parameter,
                                    TZContainerDesgin container_design,
                                    ArrayList<TZComponentViewController> ar_canvas_component,
                                    TZCanvasCallback callback)
    {
        super(context, design_parameter, callback);
        setLayoutParams(frame);
        _canvas_parameter = canvas_parameter;
        _container_design = container_design;
        _view_content = new FrameLayout(context);
        _horizontal_scroll_view = new TZHScrollView(context);
        // The content view sits inside the TZHScrollView, and that scroll view is the child added
        // to this view.
        _horizontal_scroll_view.addView(_view_content);
        addView(_horizontal_scroll_view);
        setBackgroundColor(Color.WHITE);
        // Vertical scroll starts at zero before any components are built.
        setScrollY(0);

        // 构建容器
        _build_ar_component_container(_design_parameter, _canvas_parameter, _container_design.ar_component, ar_canvas_component);
    }
}
