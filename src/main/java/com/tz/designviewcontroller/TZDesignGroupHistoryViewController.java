/*
 * Shows a popup list of browsing history titles. reload_list replaces the adapter's rows with each
 * history entry's title. A row tap reports the row position through the callback. No copy of the
 * list is kept, so the reported position matches a history index only while the caller's list is
 * the same as at the last reload.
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

public class TZDesignGroupHistoryViewController {
    /**
     * Row height and width in pixels, converted once when the class loads.
     */
    public static int                       ROW_HEIGHT                 = PixelUtil.dp2px(40);
    public static int                       ROW_WIDTH                  = PixelUtil.dp2px(250);
    public LinearLayout                     view;
    private TZTableViewAdapter              _table_adpter;
    private ListView                        _tabview;
    private TZDesignGroupHistoryCallback    _callback;
    public interface TZDesignGroupHistoryCallback {
        void  OnHistorySelectPage(int group_pos);
    }

    public TZDesignGroupHistoryViewController(Context context, TZDesignGroupHistoryCallback callback)
    {
        _callback = callback;

        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.design_general_popwindow_layout, null);
        TextView text = (TextView) view.findViewById(R.id.design_general_popwindow_text);
        _tabview = (ListView) view.findViewById(R.id.design_general_popwindow_listview);
        text.setText("浏览记录");

        _table_adpter = new TZTableViewAdapter(context, ROW_HEIGHT);
        _tabview.setAdapter(_table_adpter);
        _tabview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                // pos is the row index; it equals the history list index because reload_list adds
                // titles in list order.
                _callback.OnHistorySelectPage(pos);
            }
        });
    }

    public void reload_list(ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> list)
    {
        // Clearing first makes each reload replace every row.
        _table_adpter.list.clear();
        for (TZDesignWithTitleViewController.TZHistoryInfo group : list)
            _table_adpter.list.add(group.title);
        _table_adpter.notifyDataSetChanged();
    }

}
