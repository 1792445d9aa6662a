/*
 * Concrete title bar that inflates a layout with back, config and refresh buttons and a
 * NavigationHorizontalScrollView of title tabs. After the base class groups page entries into
 * tabs, this class rebuilds the tab adapter from those titles. A tab tap is turned into a page
 * position and sent to OnDesignTitleChangePage. When the current page changes, change_title_config
 * shows or hides the tab strip and moves the selection to that page's tab.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tz.R;
import com.tz.util.tool.navigationHorizontal.NavigationAdapter;
import com.tz.util.tool.navigationHorizontal.NavigationHorizontalScrollView;

import java.util.ArrayList;

public class TZDesignTitleButtonViewContorller extends TZDesignTitleBaseViewController {
    private NavigationHorizontalScrollView  _tabs;

    public TZDesignTitleButtonViewContorller(Context context, boolean direct_open_report, TZDesignTitleBaseCallback callback) {
        super(context, direct_open_report, callback);
        // _init must run before the long press is added, because it assigns _btn_back.
        _init();
        _add_btn_back_long_press();
    }

    /**
     * Maps the tapped tab index to the page of that tab's first entry and reports it through the
     * callback.
     */
    private void onSwipe(int currentPageIndex) {
        if (currentPageIndex > _tabs.oldIndex)
            _callback.OnDesignTitleChangePage(_title_pos_to_page_info_pos(currentPageIndex));
        else
            _callback.OnDesignTitleChangePage(_title_pos_to_page_info_pos(currentPageIndex));
    }

    private void _init() {
        // Inflating with this as the root attaches the layout to this view and returns this view
        // as _view.
        _view = ((LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.design_title_button_view, this);
        _view.setBackgroundColor(Color.parseColor("#fff5f5f5"));

        _btn_config = (ImageView) _view.findViewById(R.id.design_title_button_view_design_btn_config);
        _btn_back   = (ImageView) _view.findViewById(R.id.design_title_button_view_design_btn_back_click);
        _btn_refresh = (ImageView) _view.findViewById(R.id.design_title_button_view_design_btn_refresh);
        _tabs       = (NavigationHorizontalScrollView) _view.findViewById(R.id.design_title_button_view_designtab_horizontal_tab_scrollview);

        _btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                _btn_back_click();
            }
        });

        _btn_config.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _btn_config_click();
            }
        });
    }

    protected void rebuild_title_info(ArrayList<DesignTitleInfo> ar_title_info) {
        super.rebuild_title_info(ar_title_info);
        // Tabs are rebuilt only when there is at least one title, so an empty list leaves the tab
        // adapter field null after clearing.
        if (_ar_title.size() > 0)
            _buildTabs();
    }

    protected void _clearTitleInfo() {
        super._clearTitleInfo();
        // Also clears the tab strip's adapter field, which _buildTabs sets again through
        // setAdapter.
        _tabs.mBaseAdapter = null;
    }

    protected void _buildTabs() {
        // The titles are copied into a new list before the navigation items are built from them.
        ArrayList<String>  ar_title = new ArrayList<>();
        for (String design_title : _ar_title) {
            ar_title.add(design_title);
        }

        _tabs.setAdapter(new NavigationAdapter(_context, _tabs.buildNavigation(ar_title)));
        _tabs.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {
            @Override
            public void click(int position) {
                onSwipe(position);
            }
        });
    }

    protected void change_title_config(boolean is_home_page, DesignTitleInfo info) {
        super.change_title_config(is_home_page, info);
        // The tab strip's visibility follows title_show. The selection changes only when the
        // page's tab differs from _tabs.oldIndex, so the current tab is not selected a second
        // time.
        if (_tabs != null) {
            if (info.title_show) {
                _tabs.setVisibility(View.VISIBLE);
            } else {
                _tabs.setVisibility(View.GONE);
            }
            int  temp_index = info.show_index;
            if (temp_index != _tabs.oldIndex) {
                _tabs.setSelectOfIndex(temp_index);
            }
        }
    }
}
