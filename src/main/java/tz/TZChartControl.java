/*
 * Hosts a chart inside an Android RelativeLayout by wiring an EChart model to a ZRender renderer
 * through two callback objects, and gives each render layer its own child view. The renderer asks
 * for canvases by layer id through CreateDomCanvas, and this class caches them as TZLayer views,
 * keeping the hover and tooltip views on top. Touch events become renderer events, and a 20 ms
 * Timer drives animation steps on the handler's thread. SetConfig resets timer, pending messages,
 * shapes and tooltip before applying a new option, then reveals the layers after a short delay.
 */
package tz;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tz.model.TZChartDesign;
import com.tz.model.TZComponentDesign;
import com.tz.util.MyLog;

import echart.EChart;
import echart.EnumComponentType;
import echart.EnumTooltipTrigger;
import echart.ecConfig;
import echart.ecConfigCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import zrender.CtxCallback;
import zrender.EventX;
import zrender.Painter;
import zrender.ZRender;
import zrender.shape.EnumOrient;
import zrender.shape.EnumPosition;

public class TZChartControl extends RelativeLayout implements TZLayerCallback {
    protected ZRender _zrender;
    protected FrameLayout.LayoutParams _frame;
    protected Context _context = null;
    /**
     * The measure layer only serves text measurement and is never added to the view tree; the
     * hover layer sits above the ordinary layers.
     */
    private TZLayer _hover_layer, _mesure_layer;
    /**
     * Ordinary render layers keyed by the painter's layer id; the hover and measure layers are
     * held apart from this map.
     */
    private HashMap<Integer, TZLayer> _dict_id_layer = new HashMap<Integer, TZLayer>();
    protected EChart _echart;

    protected static final int UPDATE_UI = 0;
    protected ecConfig _config = null;
    private TZEChartImp _echart_imp;
    private TimerTask _timer_task;
    private Timer _timer;
    protected TZChartDesign _chart_design;
    private TZToolTipLayer _tooltip_layer;

    private TZZRenderImp _zrender_imp;
    public TZChartControl(Context context, FrameLayout.LayoutParams frame) {
        super(context);
        this.setLayoutParams(frame);
        _frame = frame;
        _context = context;

        _zrender_imp = new TZZRenderImp(this);
        _zrender = new ZRender(_zrender_imp);

        _echart_imp = new TZEChartImp(_zrender, this);
        _echart = new EChart(_echart_imp);

        // The Handler is built on the constructing thread, so animation steps posted from the
        // timer thread run there rather than on the timer thread.
        _handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_UI:
                        _zrender.animation.step();

                        break;
                }
            }
        };
    }

    /**
     * Called by a layer when it draws, with its own id: the hover id takes the hover refresh path,
     * and any other id refreshes that unhover layer.
     */
    @Override
    public void OnDrawInContext(int canvas_id) {
            if(canvas_id == Painter.HOVER_LAYER_ID) {
                _zrender.painter.new_refresh_hover_layer();
            } else {
                _zrender.painter.new_refresh_unhover_layer(canvas_id, true);
            }
    }

    /**
     * Prepares the painter once, then invalidates only the layers it reports as dirty, so
     * unchanged layers are not redrawn.
     */
    public void AnimationRefresh(){
        _zrender.painter.new_refresh_prepare();
        for (TZLayer l : _dict_id_layer.values()) {
            if(_zrender.painter.is_unhover_layer_dirty(l.id)){
                l.invalidate();
            }
        }
    }

    public void RefreshHover(){
        if(_hover_layer != null) {
            _hover_layer.invalidate();
        }
    }

    /**
     * Builds a sample option: a category axis of twelve labels on x, a value axis on y, and two
     * filled line series on stack "x" whose names match the two legend entries.
     */
    private ecConfig _create_bar_config(){
        ecConfig config = new ecConfig();
        config.tooltip = new ecConfigCore.Tooltip();
        config.tooltip.trigger = EnumTooltipTrigger.axis;
        config.legend = new ecConfigCore.Legend();
        config.legend.orient = EnumOrient.vertical;
        config.legend.x = EnumPosition.left;
        config.legend.data = new ArrayList<String>();
        String[] ars = {"蒸发量", "降水量"};
        Collections.addAll(config.legend.data, ars);


        ecConfigCore.CategoryAxis axis1 = new ecConfigCore.CategoryAxis();
        axis1.type = EnumComponentType.category;
        axis1.position = EnumPosition.left;
        axis1.boundaryGap = true;
        axis1.data = new ArrayList<String>();
        String[] ar = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
        Collections.addAll(axis1.data, ar);
        axis1.axisLabel.rotate = 40;

        ecConfigCore.ValueAxis axis2 = new ecConfigCore.ValueAxis();
        axis2.type = EnumComponentType.value;
        axis2.position = EnumPosition.top;
        config.xAxis = new ArrayList<ecConfigCore.BaseAxis>();
        config.yAxis = new ArrayList<ecConfigCore.BaseAxis>();
        config.xAxis.add(axis1);
        config.yAxis.add(axis2);



        ecConfigCore.Line serie1 = new ecConfigCore.Line();
        serie1.name = "蒸发量";
        serie1.xAxisIndex = 0;
        serie1.yAxisIndex = 0;
        serie1.itemStyle.normal.areaStyle.isFill = true;
        // Both series share the same stack key, so the second series' values are drawn on top of
        // the first's.
        serie1.stack = "x";
        serie1.data = new ArrayList<Double>();
        Double[] ar2 = {2.0, 4.9, 7.0, 23.2, 25.6, 76.7, 135.6, 162.2, 32.6, 20.0, 6.4, 3.3 };
        Collections.addAll(serie1.data, ar2);
        ecConfigCore.Line serie2 = new ecConfigCore.Line();
        serie2.name = "降水量";
        serie2.xAxisIndex = 0;
        serie2.yAxisIndex = 0;
        serie2.itemStyle.normal.areaStyle.isFill = true;
        serie2.stack = "x";
        serie2.data = new ArrayList<Double>();
        Double[] ar3 = {2.6, 5.9, 3.0, 26.4, 28.7, 70.7, 175.6, 182.2, 48.7, 18.8, 6.0, 2.3 };
        Collections.addAll(serie2.data, ar3);
        serie2.itemStyle.normal.label.show = false;
        config.series = new ArrayList<ecConfigCore.Serie>();
        config.series.add(serie1);
        config.series.add(serie2);

        return config;
    }

    /**
     * Order matters: the timer is stopped and queued UPDATE_UI messages are dropped first, so no
     * animation step runs against shapes that are being cleared.
     */
    public void SetConfig(ecConfig config){
        StopTimer();
        _handler.removeCallbacksAndMessages(null);
        _zrender.clear();
        RefreshHover();
        HideTooltip();

        if (_echart.component.legend != null)
            _echart.component.legend.clearColor();

        // The palette is replaced before setOptionImp applies the new option, so it is already in
        // place while the option is applied.
        _echart_imp.SetColor(config.color);
        _echart.setOptionImp(config);

        if(_echart.component.dataZoom != null) {
            _echart.component.dataZoom.resize();
        }

        AnimationRefresh();

        //delay 100 millis, then make layers visible
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                _show_layer_views();
            }
        }, 100);
    }

    @Override
    public void draw(Canvas canvas){
        // A NullPointerException thrown while drawing children is logged and swallowed, so that
        // frame is skipped instead of crashing the app.
        try{
            super.draw(canvas);
        } catch (NullPointerException e){
            Log.e("TZChartControl", "draw failed", e);

        }
	}

	@Override 
	public boolean onTouchEvent(MotionEvent ev) { 
		// Only down, move, up and cancel reach the renderer; cancel is sent as touchend. Other
		// actions, such as extra pointers, are ignored.
		final int action = MotionEventCompat.getActionMasked(ev);
		switch (action) { 
			case MotionEvent.ACTION_DOWN: {
				EventX e = new EventX();
				e.zrenderX = ev.getX(); 
				e.zrenderY = ev.getY();
				_zrender.handler.touchstart(e);
				break;
			}
					
			case MotionEvent.ACTION_MOVE: { 
				EventX e = new EventX();
				e.zrenderX = ev.getX(); 
				e.zrenderY = ev.getY();
				_zrender.handler.touchmove(e);
				break; 
			} 
		 
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:  
				EventX e = new EventX();
				e.zrenderX = ev.getX(); 
				e.zrenderY = ev.getY();
				_zrender.handler.touchend(e);
				break; 
		}
			
		// Returning true for every event keeps this view as the touch target, so later move and up
		// events of the gesture keep arriving here.
		return true; 
	} 
	
	/**
	 * Size comes from the layout params given at construction, not from the measured view size.
	 */
	public float TZGetWidth(){
		return _frame.width;
	}
	
	public float TZGetHeight(){
		return _frame.height;
	}

    /**
     * Returns the cached layer for an id if one exists, so repeated requests share one view; the
     * width and height of a repeated request are then ignored.
     */
    public CtxCallback CreateDomCanvas(int id, float width, float height) {

        TZLayer layer;
        if(id == Painter.MEASURE_LAYER_ID) {//measure layer, for getwidth or getheight of fonts
            if(_mesure_layer != null) {
                return _mesure_layer;
            }
            layer = new TZLayer(getContext());
            layer.Init(id, this, width, height);
            _mesure_layer = layer;
        } else if (id == Painter.HOVER_LAYER_ID) {
                //return existed hover layer
                if(_hover_layer != null) {
                    return _hover_layer;
                }
                layer = new TZLayer(getContext());
                layer.Init(id, this, width, height);
                _hover_layer = layer;
            } else {
                if(_dict_id_layer.containsKey(id)){
                    return _dict_id_layer.get(id);
                }
                layer = new TZLayer(getContext());
                layer.Init(id, this, width, height);
                _dict_id_layer.put(id, layer);
            }

        // Only ordinary layers are added here; the measure layer never enters the view tree, and
        // the hover layer is added by the reordering below.
        if(id != Painter.HOVER_LAYER_ID && id != Painter.MEASURE_LAYER_ID) {
            addView(layer);
        }

        // Removing and re-adding the hover and tooltip views puts them last among the children, so
        // they draw above any newly added layer.
        if(_hover_layer != null){
            removeView(_hover_layer);
            addView(_hover_layer);
        }
        if (_tooltip_layer != null){
            removeView(_tooltip_layer);
            addView(_tooltip_layer);
        }

        return layer;
    }

    public void RemoveDomCanvas(int id){
        // The measure layer is never removed. The hover view is detached but stays cached in
        // _hover_layer, while an ordinary layer is also dropped from the map.
        if(id != Painter.MEASURE_LAYER_ID) {
            if(id == Painter.HOVER_LAYER_ID) {
                this.removeView(_hover_layer);
            } else {
                TZLayer layer = _dict_id_layer.get(id);
                if(layer != null) {
                    this.removeView(layer);
                    _dict_id_layer.remove(id);
                }
            }
        }
    }

    void _show_layer_views(){
        if(_hover_layer != null) {
            _hover_layer.setVisibility(View.VISIBLE);
        }
        for (TZLayer l : _dict_id_layer.values()) {
            l.setVisibility(View.VISIBLE);
        }
    }
    public void ClearLayerViews(){

        MyLog.logMsg("ClearLayerViews in TZChartControl");

        if(_hover_layer != null) {
            _hover_layer.setVisibility(View.INVISIBLE);
        }
        for (TZLayer l : _dict_id_layer.values()) {
            l.setVisibility(View.INVISIBLE);
        }
    }


    private Handler _handler;
    /**
     * Does nothing while a timer exists, so repeated calls never start a second timer; ticks start
     * at once and repeat every 20 ms, about 50 per second.
     */
    public void StartTimer(){
        if(_timer == null) {
            _timer_task = new TimerTask() {
                @Override
                public void run() {
                    _handler.sendEmptyMessage(UPDATE_UI);
                }
            };
           _timer = new Timer();
           _timer.schedule(_timer_task, 0, 20);
        }

    }

    public void StopTimer(){
        if(_timer != null) {
            _timer.cancel();
            _timer = null;

            // Both the Timer and its task are cancelled and cleared, so a later StartTimer creates
            // fresh ones.
            _timer_task.cancel();
            _timer_task = null;
        }
    }

    /**
     * Only the first tooltip settings create the view; later calls keep the existing layer and
     * ignore the new settings.
     */
    public void SetTooltip(ecConfigCore.Tooltip tooltip){
        if (_tooltip_layer == null) {
            _tooltip_layer = new TZToolTipLayer(getContext(), tooltip);
            addView(_tooltip_layer);
        }
    }
    public void ShowTooltip(String text, float x, float y, float width, Float[] height){
        if (_tooltip_layer != null) {
            _tooltip_layer.setVisibility(View.VISIBLE);



            // Keeps the tooltip from starting off the left edge.
            if (x < 0){
                x = 0;
            }

            if(_config != null && _config.grid != null
                    && height.length > 0){
                // Caps y so the tooltip stays above the grid's bottom margin with 60 px to spare;
                // for example, with height 400, gridY2 60 and height[0] 40 the cap is 240, so y =
                // 300 becomes 240. This only applies when _config and its grid are set and height
                // has an entry.
                float temp_y = _frame.height - _config.grid.gridY2 - height[0] - 60;
                if (y > temp_y){
                    y = temp_y;
                }
            }

            _tooltip_layer.ShowTooltip(text, x, y, width, height);
            _tooltip_layer.invalidate();
        }
    }
    public void HideTooltip(){
        if (_tooltip_layer != null) {
            _tooltip_layer.setVisibility(View.INVISIBLE);
        }
    }

    public TZComponentDesign.EnumComponentType OnGetChartType() {
        return _chart_design.ComponentType;
    }
}
