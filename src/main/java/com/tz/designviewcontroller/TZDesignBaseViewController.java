/*
 * Base fragment for a report design screen. An input bundle carries the host activity, user and
 * report settings, the design text, the source table JSON and browsing history. The constructor
 * copies these into protected fields and builds a TZDesignParameter that holds the parsed report
 * design. Subclasses fill the title, config and content controller fields. The methods here read
 * the first canvas title and pass page-history changes on to the content controller once it
 * exists.
 */
package com.tz.designviewcontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tz.model.ReportModel.TZImageModel;
import com.tz.model.TZCanvasDesign;
import com.tz.report.TZReportNavigationController;
import com.tz.util.PixelUtil;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Android normally recreates fragments through a no-argument constructor; the lint check is
 * silenced because this one takes only an input object.
 */
@SuppressLint("ValidFragment")
public class TZDesignBaseViewController extends Fragment {

    /**
     * Parameter bag the caller fills before constructing the fragment; ar_history_info may be
     * null.
     */
    public static class TZDesignViewControllerInput {
        public TZReportNavigationController               activity;
        public String                                     user_role;
        public String                                     user_cid_path;
        public int                                        report_type;
        public String                                     document_dir;
        public HashMap<String, TZImageModel>              dict_image;
        public int                                        report_id;
        public String                                     design_string;
        public String                                     source_table_json;
        public TZDesignViewControllerCallback             callback;
        public int                                        source_report_id;
        public boolean                                    direct_open_report;
        public ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history_info;
        public int                                        old_page_pos;
    }

    /**
     * Plain fields are copied first. Then source_table_json is parsed with Gson and passed,
     * together with design_string and report_id, to InitReportDesign. Malformed JSON makes
     * JsonParser throw here, so the fragment is never built.
     */
    public TZDesignBaseViewController(TZDesignViewControllerInput input) {
        // 赋值处理
        _context = input.activity;
        _source_report_id  = input.source_report_id;
        _direct_open_report = input.direct_open_report;
        _old_page_pos       = input.old_page_pos;
        _callback = input.callback;

        // A null history becomes an empty list, so later code can use it without checks. A
        // non-null list is stored by reference, not copied.
        if (input.ar_history_info != null)
            _ar_history_info = input.ar_history_info;
        else
            _ar_history_info = new ArrayList<>();

        // 设计的数据处理
        JsonElement  json = new JsonParser().parse(input.source_table_json);
        _design_parameter = new TZDesignParameter(input.user_role, input.user_cid_path, input.report_type, input.document_dir, input.dict_image);
        _design_parameter.InitReportDesign(input.activity, input.report_id, input.design_string, json);
    }

    protected TZDesignViewControllerCallback                           _callback;
    protected FrameLayout                                              _design_layout;
    protected Activity                                                 _context;
    protected TZDesignConfigViewController                             _vc_config;
    protected TZDesignTitleBaseViewController                          _vc_title;
    protected ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> _ar_history_info;
    /**
     * Field initializers run before the constructor body, so the constructor always replaces these
     * defaults with the input values.
     */
    protected boolean                                                  _direct_open_report = false;
    protected int                                                      _source_report_id   = -1;
    protected int                                                      _old_page_pos       = -1;
    /**
     * Title bar height in pixels, converted from 50dp once when the class loads.
     */
    protected static int                                               _TITLE_HEIGHT       = PixelUtil.dp2px(50);
    protected TZDesignParameter                                        _design_parameter;
    protected TZCanvasArrayViewController                              _vc_content;


    /**
     * Puts the page position taken from the input back to -1, the same value used as the field
     * default.
     */
    public void SetPagePosWhenTabChange() {
        _old_page_pos = -1;
    }

    // 获得当前报表的页面标题
    public String GetTiTle() {
        // Only the first canvas's Title is used; an empty canvas list gives an empty string.
        ArrayList<TZCanvasDesign>  ar_canvas = _design_parameter.report_design.ar_canvas;
        return ar_canvas.size() > 0 ? ar_canvas.get(0).Title : "";
    }

    // 用于更改当前显示页面的position
    public Boolean ChangePageHistory(int page_design_index) {
        // Returns false until a subclass has created _vc_content; after that the content
        // controller's result is returned.
        if (_vc_content == null)
            return false;
        return _vc_content.ChangePageHistory(page_design_index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
