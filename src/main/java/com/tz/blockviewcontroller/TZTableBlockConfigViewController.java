/*
 * Adds table-only rows to the block configuration list: a switch for a total row, a switch for
 * merging the main column, and a row with minus and plus buttons for the X use number. Every value
 * shown is read from TZTableBlockConfigCallback, and every change is sent back through it.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.R;

import java.util.ArrayList;

public class TZTableBlockConfigViewController extends TZBlockConfigViewController {
    /**
     * Adds the table-only getters and change hooks. The subtract and add hooks return the new
     * number to display.
     */
    public interface TZTableBlockConfigCallback extends TZBlockConfigCallback {
        boolean OnGetShowCountRow();
        void OnShowCountRowChange(boolean visible);
        boolean OnGetShowMergeRow();
        void OnShowMergeRowChange(boolean merse);
        int OnGetXUseNumber();
        int OnSubtractXUseNumber();
        int OnAddXUseNumber();
    }

    TZTableBlockConfigCallback _table_callback;

    public TZTableBlockConfigViewController(Context context,
                                            FrameLayout.LayoutParams frame,
                                            ArrayList<TZXItem> ar_x_item,
                                            ArrayList<TZYItem> ar_y_item,
                                            TZTableBlockConfigCallback callback) {
        super(context, frame, ar_x_item, ar_y_item, callback);
        _table_callback = callback;
    }

    @Override
    public void addOtherCell() {
        _mAdapter.list.add(new TZBlockConfigListCell(_context, "合计", _table_callback.OnGetShowCountRow(), false, new TZBlockConfigListCellCallback() {
            @Override
            public void OnSwitchVisible(TZBlockConfigListCell cell, boolean on) {
                _table_callback.OnShowCountRowChange(on);
            }

            @Override
            public void OnChangeOrder(TZBlockConfigRankCell cell, int order_index) {
            }
        }));

        _mAdapter.list.add(new TZBlockConfigListCell(_context, "合并主列", _table_callback.OnGetShowMergeRow(), false, new TZBlockConfigListCellCallback() {
            @Override
            public void OnSwitchVisible(TZBlockConfigListCell cell, boolean on) {
                _table_callback.OnShowMergeRowChange(on);
            }

            @Override
            public void OnChangeOrder(TZBlockConfigRankCell cell, int order_index) {
            }
        }));

        // Inflates the layout without a parent, and the view itself is added to the adapter list
        // rather than wrapped in a cell object.
        RelativeLayout x_number_config_layout = (RelativeLayout) LayoutInflater.from(_context).inflate(R.layout.table_x_number_config_layout, null);
        init_x_number_config(x_number_config_layout);
        _mAdapter.list.add(x_number_config_layout);
    }

    /**
     * The label is refreshed from each hook's return value, so any limits on the number are
     * enforced by the callback.
     */
    private void init_x_number_config(RelativeLayout x_number_config_layout){
        Button subtract = (Button) x_number_config_layout.findViewById(R.id.table_x_number_config_layout_subtract_btn);
        Button add = (Button) x_number_config_layout.findViewById(R.id.table_x_number_config_layout_add_btn);
        // Declared final so the anonymous click listeners can capture it.
        final TextView x_number = (TextView) x_number_config_layout.findViewById(R.id.table_x_number_config_layout_text);
        // Concatenating with an empty string makes a String, because TextView.setText with a plain
        // int would be read as a string resource id.
        x_number.setText(_table_callback.OnGetXUseNumber()+"");
        subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x_number.setText(_table_callback.OnSubtractXUseNumber()+"");
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x_number.setText(_table_callback.OnAddXUseNumber()+"");
            }
        });
    }
}
