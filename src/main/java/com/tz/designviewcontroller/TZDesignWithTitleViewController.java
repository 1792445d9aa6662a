/*
 * Builds this controller's view once: a full-size frame with a title bar at the top and a canvas
 * array content area below it. The title bar type depends on the report design's title style, and
 * both controllers get this object as their callback. Opening URLs and navigation lookups go to
 * the owner's _callback, and the title's refresh button reloads the content. The finished layout
 * is kept in _design_layout and returned again on later onCreateView calls.
 */
package com.tz.designviewcontroller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.model.TZReportDesign;
import com.tz.report.TZReportNavigationController;

import java.util.ArrayList;

//具有标题栏内容区域设计器视图控制器
@SuppressLint("ValidFragment")
public class TZDesignWithTitleViewController extends TZDesignBaseViewController implements TZCanvasArrayCallback, TZDesignTitleBaseViewController.TZDesignTitleBaseCallback {
    //历史记录信息
    public class TZHistoryInfo
    {
        /**
         * Defaults are empty strings, zero ids and positions, and direct open off, so a record
         * that is never filled holds no null fields.
         */
        public String title="";
        public int report_id=0;
        public int page_info_pos=0;
        public String group_name="";
        public boolean direct_open_report=false;

    }

    public TZDesignWithTitleViewController(TZDesignViewControllerInput input) {
        super(input);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The cached layout is returned as it is, so the title and content controllers are created
        // only once per instance.
        if(_design_layout!=null) return _design_layout;
        // Only the INDICATOR style gets the combo box title; every other title_type value gets the
        // button title.
        if(_design_parameter.report_design.title_type== TZReportDesign.PageControlStyle.INDICATOR.getType())
        {
            _vc_title=new TZDesignTitleComboxViewController(_context,_direct_open_report,this);
        }
        else
        {
            _vc_title=new TZDesignTitleButtonViewContorller(_context,_direct_open_report,this);
        }
        // This object is also passed to the title as its canvas callback, which the class
        // implements through TZCanvasArrayCallback.
        _vc_title.SetCanvasCallBack(this);

        // The content controller gets the same design parameters and reports back to this object.
        _vc_content=new TZCanvasArrayViewController(_context,_design_parameter,this);

        _design_layout=new FrameLayout(_context);
        _design_layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The title is added first with the fixed _TITLE_HEIGHT. The content is added after it with
        // a top margin of _TITLE_HEIGHT, so it sits below the title instead of over it.
        _design_layout.addView(_vc_title,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,_TITLE_HEIGHT));
        FrameLayout.LayoutParams content_params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The title is a child of this FrameLayout, so without this margin the content would start
        // at the top and cover it.
        content_params.topMargin=_TITLE_HEIGHT;
        _design_layout.addView(_vc_content,content_params);

        return _design_layout;
    }

    @Override
    public void OnChangeCanvasViewController(String group_name, int page_info_pos, ArrayList<TZSelectorParameter> ar_drill_down_parameter) {

    }

    @Override
    public void OnOpenUrl(String url) {
        // URL requests from the title or content are handed up to the owner's callback and are not
        // handled here.
        _callback.OnOpenUrl(url);
    }

    @Override
    public TZReportNavigationController OnGetNavgation() {
        return _callback.OnGetNavgation();
    }

    @Override
    public void OnChangeDesignViewController(int report_id) {

    }

    @Override
    public void OnNavRefreshBtnClick() {
        // The title's refresh button reloads the content controller's data.
        _vc_content.RefreshData();
    }


    @Override
    public void OnSlideChangeToLeft() {
    }

    @Override
    public void OnSlideChangeToRight() {

    }



    @Override
    public void OnDesignTitleShowCatalog(View sender_btn) {

    }

    @Override
    public Boolean OnDesignTitleClickBack() {

        // Every back click on the title gets true.
        return true;
    }

    @Override
    public void OnDesignTitleShowConfig(View sender_btn) {

    }

    @Override
    public void OnDesignTitleShowHistory(View sender_btn) {

    }

    @Override
    public void OnDesignTitleChangePage(int page_info_pos) {

    }


}
