/*
 * Loads and refreshes the data of one report canvas and shows a progress indicator while web loads
 * are pending. The constructor lays out the canvas and builds its component controllers. Selector,
 * chart-selection and drill events update the shared selector dictionary or drill-down variables
 * and then trigger reloads. Each web load is bracketed by OnComponentLoadWebDataBegin and
 * OnComponentLoadWebDataEnd. These calls count requested and finished loads in _receiver_count and
 * _finish_count. The indicator closes 600 ms after the finished count catches up. RefreshData
 * clears the server cache through WebApiClient, and OnSuccess reloads the cleared tables.
 */
package com.tz.designviewcontroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.R;
import com.tz.SimpleBlockViewController.TZTextViewController;
import com.tz.TZApplication;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.model.TZCanvasDesign;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZConfig;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZMultiValueSqlExecutor;
import com.tz.util.TZUnionChangeCallback;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also receives union-change events from components and WebApiClient results for cache clearing.
 */
public class TZCanvasLoadDataViewController extends TZContainerBaseScrollView implements TZUnionChangeCallback, WebApiClient.WebApiCallback
{
    /**
     * Filled by the constructor's build step; it holds every component controller placed on this
     * canvas.
     */
    ArrayList<TZComponentViewController> _ar_canvas_component=new ArrayList<TZComponentViewController>();
    /**
     * Current selector and chart-selection values, keyed by lower-cased variable name, so that a
     * later value for the same name replaces the earlier one.
     */
    HashMap<String,TZSelectorParameter> _dict_selector_parameter=new HashMap<String,TZSelectorParameter>();

    /**
     * Indicator dialog, created lazily by the first load that begins. It is a ProgressDialog below
     * Android M and an AlertDialog from M on. It is reset to null by _clear_loadview.
     */
    public Dialog _design_indicator=null;
    public TextView _loading_textview=null;
    /**
     * True while the indicator is meant to be visible. It lets repeated Begin calls re-show a
     * hidden dialog without creating a new one.
     */
    public Boolean _load_is_showing=false;
    /**
     * Guards against stacking delayed close tasks: only one 600 ms timer is pending at a time.
     */
    public Boolean _time_is_opening=false;
    /**
     * Loads requested and loads finished since the indicator was created. The indicator closes
     * once _finish_count reaches _receiver_count.
     */
    public  int _receiver_count=0;
    public  int _finish_count=0;
    /**
     * Indicator modes: SHOW_BIG is the full dialog, SHOW_SMALL is a 200x200 transparent dialog
     * (from Android M on only), and NO_SHOW suppresses the indicator and all counting.
     */
    public static enum IndicatorStyle
    {
        SHOW_BIG,
        SHOW_SMALL,
        NO_SHOW
    }
    /**
     * Each load path resets this field. LoadValueWhenChangeCanvas, RefreshData and drill-down set
     * SHOW_BIG, chart selection sets SHOW_SMALL, and touching the indicator sets NO_SHOW.
     */
    protected IndicatorStyle _load_indicator_status= IndicatorStyle.SHOW_BIG;

    public   TZCanvasLoadDataViewController(Context context, TZDesignParameter design_parameter, TZCanvasDesign canvas_design, int page_design_index, int width, int height, TZCanvasCallback callback)
    {
        super(context,design_parameter,callback);
        // The cast means only a TZCanvasViewController, or a subclass, can be constructed; any
        // other instance would throw ClassCastException here.
        this._canvas_parameter=new TZCanvasParameter(this,callback,canvas_design,(TZCanvasViewController)this,page_design_index,width,height);


        this._view_l=new LinearLayout(this.getContext());
        this._view_content=new FrameLayout(this.getContext());

        // Content height is the design height scaled by fy. For example, a design Height of 800
        // with fy 1.5 gives a 1200-pixel frame at the given width.
        this._view_l.addView(this._view_content,new FrameLayout.LayoutParams(width,(int)(this._canvas_parameter.fy*this._canvas_parameter.canvas_design.Height)));
        this.addView(this._view_l,new FrameLayout.LayoutParams(width,(int)(this._canvas_parameter.fy*this._canvas_parameter.canvas_design.Height)));
         this.setBackgroundColor(((TZCanvasDesign)this._canvas_parameter.canvas_design).Background);

        this.setScrollY(0);
        this.ViewContent=this._view_content;

        this._design_parameter.OnCanvasBeginShow();
        // Full-type reports place components in flow order. Other report types use the container
        // build that positions components from the design.
        if(design_parameter.report_type== TZConfig.REPORT_TYPE_ALL)
        {
            this._build_ar_component_container_flowlayout(this._design_parameter,this._canvas_parameter,this._canvas_parameter.canvas_design.ar_component,this._ar_canvas_component);
        }
        else
        {
            this._build_ar_component_container(this._design_parameter, this._canvas_parameter, this._canvas_parameter.canvas_design.ar_component, this._ar_canvas_component);
        }
        this._design_parameter.OnCanvasEndShow();
    }

    /**
     * A NullPointerException thrown while drawing is caught, so that frame is skipped instead of
     * ending the app.
     */
    public  void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        }
        catch(NullPointerException e)
        {

        }

    }

    /**
     * The value is always recorded. A reload through ChangeBySelectorValue only happens when the
     * design enables selector union change.
     */
    public void OnSelectorValueChanged(TZComponentViewController component_self, TZSelectorParameter parameter)
    {
        this._dict_selector_parameter.put(parameter.x_name.toLowerCase(),parameter);
        if(this._design_parameter.selector_value_union_change)
        {
            this.ChangeBySelectorValue(component_self,parameter);
        }
    }

    /**
     * Chart selections use the small indicator, and they reuse the selector dictionary by wrapping
     * the x name and value as a TZSelectorParameter.
     */
    public void OnChartSelectedXChanged(TZComponentViewController component_self, String chart_x_name, Object value)
    {
        this._load_indicator_status= IndicatorStyle.SHOW_SMALL;
        TZSelectorParameter p= TZSelectorParameter.s_Create(chart_x_name,value);
        this._dict_selector_parameter.put(chart_x_name.toLowerCase(),p);
        if(this._design_parameter.selected_x_union_change) {
            this.ChangeBySelectorValue(component_self, p);
        }

    }

    /**
     * Each drill-up name is removed from the canvas drill-down variables before the parent change
     * runs, so the reload no longer filters on those levels.
     */
    @Override
    public void OnChartDrillUp(int component_id, int drill_up_component_id, ArrayList<String> ar_x_name)
    {
        for (String x_name:ar_x_name)
        {
            this._canvas_parameter.RemoveDrillDownVariable(x_name);
        }
        super.ChangeByDrillUp(component_id, drill_up_component_id, null);
    }

    /**
     * The drill-down variable is set before ChangeByDrillDown, so the reload it triggers already
     * filters on the new value.
     */
    public void OnChartDrillDown(int component_id, int drill_down_component_id, String x_name, Object value, String x_show_name, String show_value)
    {
        this._load_indicator_status= IndicatorStyle.SHOW_BIG;
        this._canvas_parameter.SetDrillDownVariable(x_name,value);
        super.ChangeByDrillDown(component_id,drill_down_component_id, x_name, value, x_show_name,show_value);
    }

    public void SetLoadIndicatorStatus(IndicatorStyle status )
    {
        this._load_indicator_status=status;
    }
    /**
     * Called once for each web load that starts. The first call after a clear creates the dialog
     * with the counts at 0/1, and each later call raises the requested count. Below Android M only
     * SHOW_BIG shows anything; SHOW_SMALL leaves _design_indicator null, so the End calls do no
     * counting.
     */
    public void OnComponentLoadWebDataBegin(final FrameLayout view, final FrameLayout.LayoutParams lp)
    {
        try
        {
            if(this._load_indicator_status==IndicatorStyle.NO_SHOW)
            {
                return;
            }
            TZApplication.get_instance();
            if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.M) {
                if (this._load_indicator_status==IndicatorStyle.SHOW_BIG) {

                    // First pending load: the requested count starts at 1 and the finished count
                    // at 0.
                    if (this._design_indicator == null) {
                        this._design_indicator = new ProgressDialog(this.getContext());

                        this._design_indicator.setCanceledOnTouchOutside(false);
                        this._finish_count = 0;
                        this._receiver_count = 1;
                        ((ProgressDialog) this._design_indicator).setMessage("正在获取数据 (" + this._finish_count + "/" + this._receiver_count + ")");
                        this._design_indicator.getWindow().setDimAmount(0);
                        this._load_is_showing = true;
                        this._time_is_opening = false;
                        this._design_indicator.show();
                    } else {
                        // Another load began while the dialog exists. For example, 1/2 becomes
                        // 1/3, and a dialog hidden by a clear is shown again.
                        this._receiver_count += 1;
                        ((ProgressDialog) this._design_indicator).setMessage("正在获取数据 (" + this._finish_count + "/" + this._receiver_count + ")");
                        if (this._load_is_showing == false) {
                            this._load_is_showing = true;
                            this._design_indicator.show();
                        }

                    }
                }
            }
            else
            {
                // From Android M on, a custom view is used. The big layout fills the dialog, while
                // the simple layout is wrapped in a small transparent window further down.
                if (this._design_indicator == null)
                {
                    this._finish_count = 0;
                    View simple_load_view=LayoutInflater.from(this.getContext()).inflate(R.layout.report_loading_simple_process, null);


                    View load_view=LayoutInflater.from(this.getContext()).inflate(R.layout.report_loading_process_no_gif, null);
                    // Kept in a field so that later Begin and End calls can update the count text
                    // on this view.
                    this._loading_textview=(TextView)load_view.findViewById(R.id.report_loading_process_text);
                  final   AlertDialog design_indicator = new AlertDialog.Builder(this.getContext(),android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).create();

                    this._design_indicator=design_indicator;
                    if (this._load_indicator_status==IndicatorStyle.SHOW_BIG) {
                        design_indicator. setView(load_view,0,0,0,0);
                        load_view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // touching the indicator hides it for the rest of this load
                                if(_design_indicator!=null)
                                {
                                    _load_indicator_status=IndicatorStyle.NO_SHOW;
                                    _clear_loadview();
                                }
                                return false;
                            }
                        });
                    }
                    else
                    {
                        design_indicator.setView(simple_load_view);
                        simple_load_view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(_design_indicator!=null)
                                {
                                    _load_indicator_status=IndicatorStyle.NO_SHOW;
                                    _clear_loadview();
                                }
                                return false;
                            }
                        });
                    }
                    // A dim amount of 0 keeps the screen behind the indicator undimmed.
                    design_indicator.getWindow().setDimAmount(0);
                    this._receiver_count = 1;
                    design_indicator.setInverseBackgroundForced(true);
                    this._loading_textview.setText("正在获取数据 (" + this._finish_count + "/" + this._receiver_count + ")");
                    design_indicator.show();
                    design_indicator.setCanceledOnTouchOutside(false);
                    WindowManager.LayoutParams lp_load = design_indicator.getWindow().getAttributes();

                    // Size and transparent background are set after show(), through the window
                    // attributes. ColorDrawable(0) is fully transparent, so only the 200x200
                    // simple view is visible.
                    if(this._load_indicator_status!=IndicatorStyle.SHOW_BIG) {
                        lp_load.width = 200;
                        lp_load.height = 200;
                        ColorDrawable dw = new ColorDrawable(0);
                        design_indicator.getWindow().setBackgroundDrawable(dw);
                    }
                    design_indicator.getWindow().setAttributes(lp_load);

                    this._load_is_showing = true;
                    this._time_is_opening = false;

                } else
                {
                    this._receiver_count += 1;
                    this._loading_textview.setText("正在获取数据 (" + this._finish_count + "/" + this._receiver_count + ")");
                    if (this._load_is_showing == false) {
                        this._load_is_showing = true;
                        this._design_indicator.show();
                    }
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Called once for each web load that finishes. Any error message is reported even when the
     * indicator is off, and NO_SHOW skips all counting.
     */
    public void OnComponentLoadWebDataEnd(FrameLayout view, String error_message)
    {
        try {
            if (TextUtils.isEmpty(error_message) == false) {
                TZUtil.s_error(error_message);
            }
            if (this._load_indicator_status==IndicatorStyle.NO_SHOW) {

                return;
            }
            if (this._design_indicator != null) {
                this._finish_count += 1;
                // The text is updated only while finished loads do not exceed requested ones, so
                // it never shows 4/3.
                if (this._finish_count <= this._receiver_count) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ((ProgressDialog) this._design_indicator).setMessage("正在获取数据 (" + this._finish_count + "/" + this._receiver_count + ")");
                    } else {
                        this._loading_textview.setText("正在获取数据 (" + this._finish_count + "/" + this._receiver_count + ")");
                    }
                }

                if (this._load_is_showing == true) {

                    // A single delayed task checks the counts after 600 ms. For example, at 3/3 it
                    // clears the indicator; at 2/3 it leaves it, and the next End call starts a
                    // new timer.
                    if (this._time_is_opening == false) {
                        this._time_is_opening = true;

                        // close the indicator shortly after the last pending load finishes
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                TZApplication.get_instance();
                                _time_is_opening = false;
                                if (_finish_count >= _receiver_count) {

                                    _clear_loadview();
                                }
                            }
                        }, 600);
                    }
                }


            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Handles the ClearDBCache reply that RefreshData requests.
     */
    @Override
    public void OnSuccess(Gson gson, String json) {
        WebApiClient.ClearDBCacheResult t=gson.fromJson(json,WebApiClient.ClearDBCacheResult.class);
        if(t.success==true)
        {
            // Without a server key, the cache clear succeeded and the listed tables are reloaded.
            // A server key is stored and passed to the time-out check instead.
            if(TextUtils.isEmpty(t.server_key))
            {
                this._load_value_OnlineOnceMultiText(null,t.lst_table_id);
            }
            else
            {
                TZApplication.get_instance().SetServerKey(t.server_key);
                TZUtil.s_check_time_out(t.server_key,this.getContext());
            }
        }
        else
        {
            TZUtil.s_alert(t.error_message);
        }

    }


    @Override
    public void onFailure(String error_message) {
        TZUtil.s_alert(error_message);
    }

    /**
     * Reloads the canvas after it is shown or changed. With union change enabled, the selector
     * dictionary is rebuilt from dict_parameter and then the drill-down parameters. Keys from
     * dict_parameter are kept as given, and drill-down names are lower-cased.
     */
    public  void LoadValueWhenChangeCanvas(HashMap<String,TZSelectorParameter> dict_parameter,ArrayList<TZSelectorParameter> ar_drill_down_parameter,boolean new_create_canvas)
    {
        this._load_indicator_status= IndicatorStyle.SHOW_BIG;
        this._canvas_parameter.SetDrillDownVariable(ar_drill_down_parameter);

        if(this._design_parameter.selector_value_union_change)
        {
            this._dict_selector_parameter.clear();
            if(dict_parameter!=null)
            {
                for (HashMap.Entry<String, TZSelectorParameter> kv : dict_parameter.entrySet())
                {
                    this._dict_selector_parameter.put(kv.getKey(), kv.getValue());
                }
            }
            if(ar_drill_down_parameter!=null)
            {
                for (TZSelectorParameter p: ar_drill_down_parameter)
                {
                    this._dict_selector_parameter.put(p.x_name.toLowerCase(), p);
                }
            }

        }
        // The dictionary values are flattened into a list in HashMap order.
        ArrayList<TZSelectorParameter> ar=new ArrayList<TZSelectorParameter>();
        for (HashMap.Entry<String, TZSelectorParameter> d:this._dict_selector_parameter.entrySet())
        {
            ar.add(d.getValue());
        }
        // A new canvas gets a full load (batched multi-value queries online, the local path
        // offline). An existing canvas only reloads what depends on the changed selectors.
        if(new_create_canvas) {
            TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
            if (server_user_model.online_mode == true) {
                this._load_value_OnlineOnceMultiText(ar, null);
            } else {
                this._load_value(ar, null);
            }
        }
        else
        {
            this.LoadValueOnlyWhenSelectorChange(ar);
        }
    }
    /**
     * A null list reloads everything without clearing the cache, an empty list clears and reloads
     * all web tables, and a non-empty list clears and reloads only those tables.
     */
    public void RefreshData(ArrayList<Integer> lst_web_table_id)
    {
        this._load_indicator_status= IndicatorStyle.SHOW_BIG;
        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        if (server_user_model.online_mode == true) {
            ArrayList<Integer> lst_id=null;
            if(lst_web_table_id!=null)
            {
                // an empty list means all web tables
                if(lst_web_table_id.size()<=0)
                {
                    lst_id=new ArrayList<>();
                    this.GetAllWebTableID(lst_id);
                }
                else
                {
                    lst_id=lst_web_table_id;
                }
            }
            // An empty result from GetAllWebTableID falls through to a plain reload.
            if(lst_id!=null && lst_id.size()>0) {
                WebApiClient.ClearDBCacheInput input = new WebApiClient.ClearDBCacheInput();
                input.user_name = server_user_model.user_name;
                input.password = server_user_model.web_password;
                input.report_id = this._design_parameter.report_id;
                input.lst_table_id = lst_id;

                // The reload happens later, in OnSuccess, after the server has cleared the cache.
                TZUtil.s_get_app_delegate().client.ClearDBCache(input, this);
            }
            else
            {
                this._load_value_OnlineOnceMultiText(null,null);
            }
        } else {
            // Offline, any request naming web tables, even an empty list, only raises an alert; a
            // null list reloads from local data.
            if(lst_web_table_id!=null) {
                TZUtil.s_alert("离线模式，不能进行检索");
            }
            else
            {
                this._load_value(null,null);
            }
        }
    }
    /**
     * Resets both counters and the showing flag, then dismisses and drops the dialog, so the next
     * Begin creates a new one.
     */
    void _clear_loadview()
    {
        this._finish_count = 0;
        this._receiver_count = 0;
        this._load_is_showing = false;
        if (this._design_indicator != null) {
            this._design_indicator.dismiss();
            this._design_indicator = null;
        }
    }
    /**
     * Groups text controllers by an integer key into dict_text_vc. Each group gets one async
     * multi-value query and one indicator Begin, so three groups raise the requested count to 3.
     */
    void _load_value_OnlineOnceMultiText(ArrayList<TZSelectorParameter> ar_parameter, ArrayList<Integer> lst_web_table_id)
    {
        HashMap<Integer, ArrayList<TZTextViewController>> dict_text_vc = new HashMap<Integer, ArrayList<TZTextViewController>>();
        this.LoadAllComponentValue_OnceMultiText(ar_parameter == null ? new ArrayList<TZSelectorParameter>() : ar_parameter, dict_text_vc, lst_web_table_id);
        for (HashMap.Entry<Integer, ArrayList<TZTextViewController>> entry : dict_text_vc.entrySet()) {
            this.OnComponentLoadWebDataBegin(this, null);
            TZMultiValueSqlExecutor executor = new TZMultiValueSqlExecutor();
            executor.GetDBMultiValueAsyn(this._design_parameter.report_id, entry.getKey(), entry.getValue(), this);
        }
    }
    /**
     * A null parameter list is replaced by an empty one, as in the online path.
     */
    void _load_value(ArrayList<TZSelectorParameter> ar_parameter, ArrayList<Integer> lst_web_table_id)
    {
        this.LoadAllComponentValue(ar_parameter == null ? new ArrayList<TZSelectorParameter>() : ar_parameter, lst_web_table_id);
    }
}
