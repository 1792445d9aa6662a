/*
 * Contract through which the grid row builders pull row texts, column designs and widths, row
 * heights, per-cell colours and icons, and merge runs. It is also how they report drill-down
 * touches back to the owner of the table.
 */
package com.tz.chart;

import android.support.v4.util.ArrayMap;

import com.tz.util.EnumFieldOrder;

import java.util.ArrayList;
import java.util.HashMap;

public interface TZGridCallback {

    int OnGetRowCount();

    int OnGetFixedColumnCount();
    ArrayList<TZTableColumnDesign> OnGetColumnDesign();
    ArrayList<String> OnGetColumnCountText();
    boolean OnGetColumnCountRowBold();
    ArrayList<Integer> OnGetColumnWidth();

    int OnGetRowHeight(int row);
    ArrayList<String> OnGetRowText(int row);

    /**
     * Column comes first here. The row builders pass the absolute column start+index.
     */
    TZTableCellImageColor OnGetCellImageColor(int column, int row);

    HashMap<Integer,Boolean> OnGetColumnMerge();
    /**
     * Keyed first by the same block child index as OnGetColumnMerge, then by row. Each value gives
     * a merged run's start, middle and end rows.
     */
    ArrayMap<Integer,ArrayMap<Integer,TZTableViewController.ColumnMergeRowModel>> OnGetColumnMergeRowColumnMergeRowModel();

    ArrayList<ArrayList<String>> OnGetColumnTitle();

    boolean OnGetCountShowBottom();

    void OnColumnOrder(int index);
    EnumFieldOrder OnGetColumnOrderState(int index);

    void OnDrillDown(int row);

    int OnGetDrillDownChartID(int column);
    int OnGetDrillDownID();
    void OnColumnDrillDown(int row, int chart_id);

    Boolean OnNeedDrillDownCanvasVC();
    void OnDrillDownCanvasVC(String name);//下钻到画布
    Boolean OnNeedColumnDrillDownCanvasVC(int column);
    void OnColumnDrillDownCanvasVC(int row,int column);//列转行复合表画布下钻

    void OnSelectedRow(int row);

    void OnSetRowConvertColumn(Boolean rowforcolumn);

    Boolean OnGetRowConvertColumn();

    Boolean OnGetShowHead();

    int OnGetColumnCount();
}
