/*
 * Adapts a list of Navigation items into tab views: count, item and id are read straight from the
 * list, and getView builds or reuses one centred TextView per tab.
 */
package com.tz.util.tool.navigationHorizontal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.R;

import java.util.List;

/**
 * Makes one tab (a TextView showing the title on the tab_bq background) per Navigation item.
 */
public class NavigationAdapter extends BaseAdapter {

    private Context _context;

    private List<Navigation> _data;

    public NavigationAdapter(Context context, List<Navigation> data) {
        _context = context;
        _data = data;
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the Navigation's own id, not its position in the list.
        return _data.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views having been made by this adapter.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(_context);
            // 12 dp of horizontal padding in pixels, e.g. 24 px at density 2.
            int padding = (int) (12 * _context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, 0, padding, 0);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.drawable.tab_bq);
        }
        // The title is set outside the null check, so a recycled view shows the current item's
        // title.
        view.setText(_data.get(position).title);
        return view;
    }
}
