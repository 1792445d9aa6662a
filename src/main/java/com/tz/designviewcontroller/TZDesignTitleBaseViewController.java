/*
 * Abstract title bar for the design screen with back, config and refresh buttons and title tabs
 * mapped to pages. rebuild_title_info groups neighbouring page entries that share a title into one
 * tab and records each entry's tab index in show_index. set_current_pos finds the entry for a page
 * and sets the buttons from it. _title_pos_to_page_info_pos maps a tapped tab back to a page.
 * Subclasses must assign _btn_config, _btn_back and _btn_refresh before these methods run.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tz.util.PixelUtil;

import java.util.ArrayList;

public abstract class TZDesignTitleBaseViewController extends LinearLayout {
    public interface TZDesignTitleBaseCallback {
        void OnDesignTitleChangePage(int page_pos);
        Boolean OnDesignTitleClickBack();
        void OnDesignTitleShowHistory(View view);
        void OnDesignTitleShowCatalog(View view);
        void OnDesignTitleShowConfig(View view);
    }

    protected Context                                                  _context;
    protected View                                                     _view;
    protected ImageView                                                _btn_config;
    protected ImageView                                                _btn_back;
    protected ImageView                                                _btn_refresh;
    protected TZDesignTitleBaseCallback                                _callback;
    /**
     * Distinct tab titles, one for each run of equal neighbouring titles in _ar_title_info.
     */
    protected ArrayList<String>                                        _ar_title              = new ArrayList<>();
    protected ArrayList<DesignTitleInfo>                               _ar_title_info         = new ArrayList<>();
    protected boolean                                                  _direct_open_report    = false;     // 是否直接打开的报表
    protected TZCanvasArrayCallback                                    _canvas_callback       = null;

    public TZDesignTitleBaseViewController(Context context, boolean direct_open_report, TZDesignTitleBaseCallback callback) {
        super(context);
        this._context = context;
        this._callback = callback;
        this._direct_open_report = direct_open_report;
    }

    // 返回按钮的点击事件
    protected void _btn_back_click() {
        // The Boolean returned by the callback is not used here.
        _callback.OnDesignTitleClickBack();
    }

    // 设置按钮的点击事件
    protected void _btn_config_click() {
        _callback.OnDesignTitleShowConfig(_btn_config);
    }

    // 给报表的backcallback访问时设置回调
    public void SetCanvasCallBack(TZCanvasArrayCallback canvas_callback) {
        this._canvas_callback = canvas_callback;
    }

    // 返回按钮的长按事件
    protected void _add_btn_back_long_press() {
        _btn_back.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                _callback.OnDesignTitleShowHistory(_btn_back);
                return true;
            }
        });
    }

    protected void _clearTitleInfo() {
        _ar_title_info.clear();
        _ar_title.clear();
    }

    /**
     * Example: titles A, A, B, A give _ar_title [A, B, A] and show_index 0, 0, 1, 2, so equal
     * titles merge only when they are next to each other. _clearTitleInfo empties the previously
     * stored list object before the new one is kept. The given list is stored by reference and its
     * entries are changed in place.
     */
    protected void rebuild_title_info(ArrayList<DesignTitleInfo> ar_title_info) {
        _clearTitleInfo();
        _ar_title_info = ar_title_info;
        if (!_ar_title_info.isEmpty()) {
            String title_temp = _ar_title_info.get(0).title;
            _ar_title.add(title_temp);
            for (int i = 0; i < _ar_title_info.size(); i ++) {
                if (! title_temp.equals(_ar_title_info.get(i).title)) {
                    title_temp = _ar_title_info.get(i).title;
                    _ar_title.add(title_temp);
                }
                _ar_title_info.get(i).show_index = _ar_title.size() - 1;
            }
        }
    }

    protected void set_current_pos(boolean is_home_page, int page_info_pos) {
        // With no title entries only the back button is updated. Otherwise the first entry whose
        // page_info_pos matches is applied, and no match leaves the bar unchanged.
        if (_ar_title_info.size() == 0)
            set_back_config(is_home_page);

        for (DesignTitleInfo title_info : _ar_title_info) {
            if (title_info.page_info_pos == page_info_pos) {
                change_title_config(is_home_page, title_info);
                break;
            }
        }
    }

    /**
     * When config is shown, refresh sits 42dp from the right edge; when config is hidden it moves
     * to 2dp. Back is hidden only on the home page of a directly opened report. A null info
     * changes nothing.
     */
    protected void change_title_config(boolean is_home_page, DesignTitleInfo info) {
        if (info != null) {
            if (info.config_show) {
                _btn_config.setVisibility(View.VISIBLE);
                _set_btn_refresh_right_margin(42);
            } else {
                _btn_config.setVisibility(View.GONE);
                _set_btn_refresh_right_margin(2);
            }
            if (is_home_page && _direct_open_report)
                _btn_back.setVisibility(View.GONE);
            else
                _btn_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same back-button rule as change_title_config, used when there are no title entries.
     */
    public void set_back_config(boolean is_home_page) {
        if (is_home_page && _direct_open_report)
            _btn_back.setVisibility(View.GONE);
        else
            _btn_back.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the page of the first entry in tab title_pos; an unknown tab gives page 0. Example:
     * show_index 0, 0, 1 with pages 3, 4, 5 gives 3 for tab 0 and 5 for tab 1.
     */
    protected int _title_pos_to_page_info_pos(int title_pos) {
        for (DesignTitleInfo title_pos_info : _ar_title_info) {
            if (title_pos == title_pos_info.show_index)
                return title_pos_info.page_info_pos;
        }
        return 0;
    }

    private void _set_btn_refresh_right_margin(int right_margin) {
        // Assumes the refresh button has FrameLayout params; the margin is given in dp and
        // converted to pixels.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) _btn_refresh.getLayoutParams();
        lp.rightMargin = PixelUtil.dp2px(right_margin);
        _btn_refresh.setLayoutParams(lp);
    }

    public boolean get_back_visibility() {
        return _btn_back.getVisibility() == View.VISIBLE;
    }
}
