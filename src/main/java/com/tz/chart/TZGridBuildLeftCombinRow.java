/*
 * Builds the fixed left block of one table row inside a list. s_Build pulls the fixed column
 * count, column designs, widths, texts and row height from a TZGridCallback, passes them to
 * _build_imp, and gives the row view the returned total width as its list layout width. _build_imp
 * empties the row, keeps its old text views for reuse, can add a row-number cell, and then adds
 * one cell per fixed column. In a merged column, a run of rows reads as one cell: text shows only
 * on the run's middle row, and each row gets a background chosen by its place in the run.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.model.TZTableDesign;
import com.tz.util.TZColorUtil;
import com.tz.util.TZConfig;
import com.tz.util.TZUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TZGridBuildLeftCombinRow {

    /**
     * convertView must be a LinearLayout, because it is cast for _build_imp. The fixed block
     * always starts at column 0 and spans the callback's fixed column count.
     */
    public static void s_Build(final Context context, final int position, View convertView, TZTableDesign chart_design, final boolean isMultiLine, final boolean reload_show_count, final boolean drill_down, final TZGridCallback callback) {

        int start_column = 0;
        int column_count = callback.OnGetFixedColumnCount();
        ArrayList<TZTableColumnDesign> ar_column_design = callback.OnGetColumnDesign();
        ArrayList<Integer> ar_column_width = callback.OnGetColumnWidth();
        ArrayList<String> ar_row_text = callback.OnGetRowText(position);
        int height = callback.OnGetRowHeight(position);

        int width = _build_imp(context, (LinearLayout)convertView, start_column, column_count, position, chart_design, ar_column_design, ar_column_width, ar_row_text, height,  isMultiLine, reload_show_count, drill_down, callback);

        // The width is the index column width, if any, plus every fixed column width. For example,
        // an index column of 40 and columns of 100 and 80 give a row 220 wide.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
        convertView.setLayoutParams(params);
    }

    /**
     * Returns the pixel width of everything it added. ar_text, ar_design and ar_width are read at
     * the absolute column start+index, while both merge maps are keyed by index, the position
     * inside this block.
     */
    static int _build_imp(Context context, LinearLayout row_view, int start, int count, int row, TZTableDesign chart_design, ArrayList<TZTableColumnDesign> ar_design, ArrayList<Integer> ar_width, ArrayList<String> ar_text, int height, final boolean isMultiLine, final boolean reload_show_count, final boolean drill_down, final TZGridCallback callback) {

        int x_offset = 0;

        ArrayList<MyTextView> ar_label = new ArrayList<MyTextView>();
        int row_view_count = row_view.getChildCount();
        // row_view_count is read before the loop and child 0 is removed on each pass, so every old
        // child is detached exactly once. Only MyTextView children are kept for reuse; the rest
        // are dropped.
        for (int i = 0; i<row_view_count; i++){
            View obj = row_view.getChildAt(0);
            if (obj instanceof MyTextView){
                ar_label.add((MyTextView)obj);
            }
            row_view.removeViewAt(0);
        }

        HashMap<Integer,Boolean> dict_column_merge = callback.OnGetColumnMerge(); // child index(0,+)
        ArrayMap<Integer,ArrayMap<Integer,TZTableViewController.ColumnMergeRowModel>> dict_column_merge_row_columnMergeRowModel = callback.OnGetColumnMergeRowColumnMergeRowModel(); // child index(0,+) -> [row, ColumnMergeRowModel]

        // The row-number cell is always a fresh label, not one from the pool. It shows row+1
        // because row is zero-based.
        if (chart_design.TableAddIndexColumn){
            x_offset = chart_design.TableIndexColumnCalculateWidth;

            MyTextView label = new MyTextView(context,isMultiLine);
            label.setBackgroundColor(Color.WHITE);
            label.setTextColor(Color.BLACK);
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            label.setText(String.valueOf(row+1));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
            row_view.addView(label, new LinearLayout.LayoutParams(chart_design.TableIndexColumnCalculateWidth, height));
            // Because row is zero-based, row 1 is the second displayed row and takes the even-row
            // colour, while rows 0, 2 and 4 take the odd-row colour.
            if ((row % 2) == 1){
                label.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableEvenRowColor, chart_design.TableSplitLineHeight, 0));
            }
            else{
                label.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableOddRowColor, chart_design.TableSplitLineHeight,0));
            }
        }

        for (int index=0;index<count; index++){

            TZTableCellImageColor image_color = callback.OnGetCellImageColor(start+index, row);

            MyTextView _textView;
            // Labels are taken from the end of the pool, so they come back in reverse of their old
            // order. Text, colour, size and bold are all reset before use.
            if (ar_label.size() > 0){
                int last = ar_label.size() - 1;
                _textView = ar_label.get(last);
                ar_label.remove(last);
            }
            else {
                _textView = new MyTextView(context,isMultiLine);
            }

            // The text is cleared because merged cells set it only on the run's middle row, so the
            // other rows of a run stay blank.
            _textView.setText("");
            _textView.setBackgroundColor(Color.WHITE);
            _textView.getPaint().setFakeBoldText(false);

            if (image_color != null){
                _textView.setTextColor(image_color.foreground_color);
                _textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
                if (image_color.text_bold){
                    _textView.getPaint().setFakeBoldText(true);
                    _textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_BOLD_FONT);
                }
            }
            else{
                _textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
                _textView.setTextColor(Color.BLACK);
            }

            // Clickability, touch handling and tag are reset here, so only cells set up as drill
            // targets below end up clickable.
            _textView.setClickable(false);
            _textView.setEnabled(true);
            _textView.setOnTouchListener(null);
            _textView.setTag(null);

            // The inner map for index must exist whenever index is in dict_column_merge, since it
            // is iterated without a check. Each entry describes one run of rows through its start,
            // middle and end indices.
            if(dict_column_merge.containsKey(index)){ // column merge
                for (Map.Entry<Integer, TZTableViewController.ColumnMergeRowModel> entry:dict_column_merge_row_columnMergeRowModel.get(index).entrySet()){
                    // For a run with start 2, middle 3 and end 4, the text and alignment are set
                    // only on row 3.
                    if (entry.getValue().middle_index == row){
                        _textView.setText(ar_text.get(start+index));
                        _textView.setGravity(ar_design.get(start+index).column_align);
                        // Drill handlers go only on the first merged column. The tag holds the row
                        // so the listener reads it from the view. The listener returns false, so
                        // the view's own touch handling still runs after the drill fires on
                        // ACTION_DOWN.
                        if (index==0){
                            if(drill_down){
                                _textView.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());
                                _textView.setTag(row);
                                _textView.setClickable(true);
                                _textView.setEnabled(true);
                                _textView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                            callback.OnDrillDown((Integer) view.getTag());
                                        }
                                        return false;
                                    }
                                });
                            }
                            else if(callback.OnNeedDrillDownCanvasVC()){  //画布下钻
                                _textView.setClickable(true);
                                _textView.setEnabled(true);
                                _textView.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());
                                _textView.setTag(row);
                                _textView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                            // The canvas drill receives the cell's displayed text
                                            // at the moment of the touch, not the row.
                                            callback.OnDrillDownCanvasVC(((TextView)view).getText().toString());
                                        }
                                        return false;
                                    }
                                });
                            }
                            else{
                                // Without either drill kind, the first merged column is disabled,
                                // so it shows the plain text colour and takes no touches.
                                _textView.setEnabled(false);
                                _textView.setClickable(false);
                            }
                        }
                    }
                    // end_index is tested first, so a one-row run whose start equals its end takes
                    // the bottom background. With start 2 and end 4, row 2 gets the top background
                    // and row 3 the middle one. Every entry is visited, so a later run covering
                    // the row overrides an earlier one, and rows outside all runs keep plain
                    // white.
                    if (entry.getValue().end_index == row){
                        _textView.setBackgroundResource(R.drawable.table_text_bottom_bg);
                    }
                    else if (entry.getValue().start_index == row){
                        _textView.setBackgroundResource(R.drawable.table_text_up_bg);
                    }
                    else {
                        if (row < entry.getValue().end_index && row  > entry.getValue().start_index){
                            _textView.setBackgroundResource(R.drawable.table_text_left_right_bg);
                        }
                    }
                }
            }
            else { //no merge
                _textView.setText(ar_text.get(start+index));
                _textView.setGravity(ar_design.get(start+index).column_align);

                if ((row % 2) == 1) {
                    _textView.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableEvenRowColor, chart_design.TableSplitLineHeight, 0));
                } else {
                    _textView.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableOddRowColor, chart_design.TableSplitLineHeight,0));
                }
            }

            // Each cell's width comes from the absolute column, and the running sum becomes the
            // method's result.
            int width = ar_width.get(start+index);
            row_view.addView(_textView, new LinearLayout.LayoutParams(width, height));
            x_offset += width;
        }

        return x_offset;
    }

}
