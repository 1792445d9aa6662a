/*
 * Shows a list of strings in a list view, one centered black TextView row of fixed height for each
 * string. The public list is read on every call, so the rows follow whatever it holds at that
 * moment.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.util.PixelUtil;
import com.tz.util.TZConfig;

import java.util.ArrayList;

public class TZTableViewAdapter extends BaseAdapter {

    public ArrayList<String> list = new ArrayList<String>();
    private Context context;
    private int row_height;


    public TZTableViewAdapter(Context context, int row_height) {
        this.context = context;
        this.row_height = row_height;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams layoutParams;

        // A new cell is styled only when there is no recycled view; a recycled cell keeps its
        // style and height and only gets the new text.
        if (null == convertView) {
            // Layout params take pixels, so row_height is used as a pixel height.
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, row_height);
            TextView cell = new TextView(context);
            cell.setText(list.get(position));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    TZConfig.DEFAULT_CONFIG_TEXTSIZE);
            cell.setTextColor(0xff000000);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(PixelUtil.dp2px(5), 0, PixelUtil.dp2px(5), 0);
            cell.setLayoutParams(layoutParams);
            convertView = cell;
        } else {
            TextView cell = (TextView) convertView;
            cell.setText(list.get(position));
        }
        return convertView;
    }

}
