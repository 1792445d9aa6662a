/*
 * Shows a titled popup list of catalog entries. reload_list keeps the entry list and copies each
 * entry's title into the adapter. A row tap reports that entry's page_info_pos through the
 * callback. reload_list must run before any tap, because the click handler indexes the stored
 * list.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.PixelUtil;

import java.util.ArrayList;

public class TZDesignCatalogViewController {

    /**
     * Row height in pixels, converted from 40dp once when the class loads.
     */
    public static int                                 ROW_HEIGHT  = PixelUtil.dp2px(40);
    public LinearLayout                               view;
    private ListView                                  _tabview;
    private TZTableViewAdapter                        _table_adpter;
    private TZDesignCatalogCallback                   _callback;
    private ArrayList<TZDesignCatalogInfo>            _catalog_info_list;

    public interface TZDesignCatalogCallback {
        void  OnCatalogSelectPage(int page_pos);
    }

    public TZDesignCatalogViewController(Context context, TZDesignCatalogCallback callback)
    {
        _callback = callback;

        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.design_general_popwindow_layout, null);

        TextView text = (TextView) view.findViewById(R.id.design_general_popwindow_text);
        _tabview = (ListView) view.findViewById(R.id.design_general_popwindow_listview);
        text.setText("目录");

        _table_adpter = new TZTableViewAdapter(context, ROW_HEIGHT);
        _tabview.setAdapter(_table_adpter);
        _tabview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
                // The tapped row index equals the index in _catalog_info_list, because reload_list
                // adds titles in list order.
                _callback.OnCatalogSelectPage(_catalog_info_list.get(which).page_info_pos);
            }
        });
    }

    public void reload_list(ArrayList<TZDesignCatalogInfo> list) {
        // The list is kept by reference, so later changes the caller makes to it change what a tap
        // looks up.
        _catalog_info_list = list;
        // Clearing first means each reload fully replaces the rows instead of adding to them.
        _table_adpter.list.clear();
        for (TZDesignCatalogInfo info : list)
            _table_adpter.list.add(info.title);
        _table_adpter.notifyDataSetChanged();
    }

}
