/*
 * Drives a table chart: it holds column titles, widths, column designs, formatted cell text and
 * count-row text, and answers the grid's TZGridCallback queries from them. A second, transposed
 * layout is built by _set_row_convert_data from the inherited field names and values, turning each
 * source row into a column; while _row_convert_column_show is set, the getters return the
 * transposed lists instead. ReloadValue first recomputes merge ranges for the fixed columns, then
 * creates the TZGridViewController on its first call and schedules a grid reload 600 ms later.
 * Ordering, selection and drill-down events from the grid go to the callback given to the
 * constructor or to the canvas parameter's callbacks.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZFieldModel;
import com.tz.model.TZImageColorDesign;
import com.tz.model.TZSourceTableModel;
import com.tz.model.TZTableDesign;
import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZConfig;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TZTableViewController extends TZChartBaseViewController implements TZGridCallback {

    /**
     * Supplied by the owner. OnColumnOrder and OnGetOrderState receive a field name plus whether
     * its column falls inside the fixed column count. The list from OnGetSelectorParameter has
     * drill-down selectors appended to it before a page jump.
     */
    static public interface TZTableViewControllerCallback {
        public void OnColumnOrder(boolean is_fixed, String field_name);

        public EnumFieldOrder OnGetOrderState(boolean is_fixed, String field_name, boolean is_asc);

        public ArrayList<TZSelectorParameter> OnGetSelectorParameter();
    }

    static public int _DB_TYPE_UNDEFINED = 0;
    static public int _DB_TYPE_INT = 1;
    static public int _DB_TYPE_DOUBLE = 2;

    TZTableViewControllerCallback _callback_self;

    TZGridViewController _grid;

    /**
     * Row count in normal mode, reported by OnGetRowCount and used as the bound of the merge scan.
     * stop_list_build sets it to zero.
     */
    int _rows = 0;
    /**
     * Both flags start from the table design in the constructor and are changed by
     * ShowMergeRowChange and ShowCountRowChange, each of which reloads.
     */
    public boolean _show_merge_row = false;
    public boolean _show_count_row = false;

    ArrayList<Integer> _ar_column_value_type = new ArrayList<Integer>();
    ArrayList<TZTableColumnDesign> _ar_column_design = new ArrayList<TZTableColumnDesign>();
    /**
     * One list of title strings per column. In the transposed layout, entry 0 is copied as the
     * header and element 0 of each later entry becomes the first cell of a transposed row.
     */
    ArrayList<ArrayList<String>> _ar2_column_title = new ArrayList<ArrayList<String>>();
    ArrayList<Integer> _ar_column_width = new ArrayList<Integer>();
    /**
     * Formatted text per row and column in normal mode. It feeds OnGetRowText, the merge scan and
     * the show value passed on drill-down.
     */
    ArrayList<ArrayList<String>> _ar_cell_text = new ArrayList<ArrayList<String>>();
    ArrayList<String> _ar_count_text = new ArrayList<String>();

    /**
     * Keys are the fixed columns whose equal neighbouring cells are merged. destroy sets this map
     * to null, after which merge_content_info returns at once.
     */
    HashMap<Integer, Boolean> _dict_column_merge = new HashMap<Integer, Boolean>();
    /**
     * For each merged column, maps a run number (0, 1, 2, ...) to the row range that run covers.
     */
    ArrayMap<Integer, ArrayMap<Integer, ColumnMergeRowModel>> _dict_column_merge_row_columnMergeRowModel = new ArrayMap<Integer, ArrayMap<Integer, ColumnMergeRowModel>>();

    Boolean _row_convert_column_show = false;
    ArrayList<String> _ar_convert_field_name = new ArrayList<String>();
    ArrayList<ArrayList<String>> _ar_convert_column_title = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<Object>> _ar_convert_value = new ArrayList<ArrayList<Object>>();
    ArrayList<Integer> _ar_convert_column_width = new ArrayList<Integer>();
    ArrayList<TZTableColumnDesign> _ar_convert_column_design = new ArrayList<TZTableColumnDesign>();
    ArrayList<ArrayList<String>> _ar_convert_cell_text = new ArrayList<ArrayList<String>>();
    /**
     * One flag per transposed row telling whether _ar_convert_cell_text already holds its
     * formatted text. _set_row_convert_data clears the flags, so the texts are rebuilt lazily even
     * though the old text lists stay in place.
     */
    ArrayList<Boolean> _ar_cell_text_exist_for_convert = new ArrayList<Boolean>();

    TZTableDesign _table_design;

    public TZTableViewController(Context ctx, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZTableDesign table_design, TZComponentViewController component_vc, TZTableViewControllerCallback callback) {
        super(ctx, frame, design_parameter, canvas_parameter, table_design, component_vc);
        _table_design = table_design;
        _callback_self = callback;
        _show_count_row = _table_design.ShowCountRow;
        _show_merge_row = _table_design.TableCombinXColumn;
        _view = this;
    }

    /**
     * Transposes the data. With field names [X, A, B] and rows [[x1,a1,b1],[x2,a2,b2]], the field
     * names become [X, x1, x2] and the titles become [copy of title 0, [x1], [x2]]. The values
     * become [titleA, a1, a2] and [titleB, b1, b2], so each source column after the first turns
     * into one row.
     */
    private void _set_row_convert_data() {
        _ar_convert_field_name.clear();
        _ar_convert_column_title.clear();
        _ar_convert_value.clear();
        _ar_convert_column_width.clear();
        _ar_cell_text_exist_for_convert.clear();
        //prepare field name
        if (_ar_field_name.size() > 0) {
            _ar_convert_field_name.add(_ar_field_name.get(0));
        }
        for (ArrayList<Object> ar : _ar_value) {
            _ar_convert_field_name.add(ar.get(0).toString());
        }
        //prepare title
        if (_ar2_column_title.size() > 0) {
            _ar_convert_column_title.add(new ArrayList<String>(_ar2_column_title.get(0)));
        }
        for (ArrayList<Object> ar : _ar_value) {
            ArrayList<String> t_ar = new ArrayList<String>();
            String str = ar.get(0).toString();
            char[] ar_char = str.toCharArray();
            int length = ar_char.length;
            // A value such as 3.0 gives the title 3. Strings of two characters or fewer are left
            // alone.
            if (length > 2 && ar_char[length - 1] == '0' && ar_char[length - 2] == '.') {
                str = str.replace(".0", "");
            }
            t_ar.add(str);
            _ar_convert_column_title.add(t_ar);
        }
        // Every title, including the copied header at index 0, is formatted with the first field's
        // format, because the new titles are values of that field.
        if (_ar_field_name.size() > 0) {
            // format first row cell text
            int cnt = _ar_convert_column_title.size();
            for (int i = 0; i < cnt; i++) {
                ArrayList<String> ar = _ar_convert_column_title.get(i);
                if (ar.size() > 0) {
                    String text = ar.get(0);
                    text = _chart_design.format_value(_ar_field_name.get(0), text);
                    _ar_convert_column_title.get(i).set(0, text);
                }
            }
        }
        //prepare value
        for (int i = 1; i < _ar2_column_title.size(); i++) {
            ArrayList<Object> ar_row = new ArrayList<Object>();
            ar_row.add(_ar2_column_title.get(i).get(0));
            for (int j = 0; j < _ar_value.size(); j++) {
                ArrayList<Object> element = _ar_value.get(j);
                if (i < element.size()) {
                    ar_row.add(element.get(i));
                }
            }
            _ar_convert_value.add(ar_row);
        }

        // Transposed column i takes design i. Past the end it wraps around with i % size; with 2
        // designs, column 5 takes design 1. If there are no designs, none are added.
        _ar_convert_column_design.clear();
        for (int i = 0; i < _ar_convert_column_title.size(); i++) {
            if (i < _ar_column_design.size()) {
                _ar_convert_column_design.add(_ar_column_design.get(i));
            } else if (_ar_column_design.size() != 0) {
                _ar_convert_column_design.add(_ar_column_design.get(i % _ar_column_design.size()));
            }
        }

    }

    //**************************************************
    // callback function
    //**************************************************
    public void OnSetRowConvertColumn(Boolean row_convert_show) {
        // Switching on rebuilds the transposed data. Switching off keeps it, but every getter then
        // reads the normal lists.
        _row_convert_column_show = row_convert_show;
        if (_row_convert_column_show) {
            _set_row_convert_data();
        }
    }

    public Boolean OnGetRowConvertColumn() {
        return _row_convert_column_show;
    }

    public Boolean OnGetShowHead() {
        return !_table_design.TableHideTitleRow;
    }

    public int OnGetColumnCount() {
        return _row_convert_column_show ? _ar_convert_field_name.size() : _ar_field_name.size();
    }

    /**
     * The same fixed count is used in both layouts.
     */
    public int OnGetFixedColumnCount() {
        return _chart_design.UseXColumnCount;
    }

    public int OnGetRowCount() {
        return _row_convert_column_show ? _ar_convert_value.size() : _rows;
    }

    public ArrayList<TZTableColumnDesign> OnGetColumnDesign() {
        return _row_convert_column_show ? _ar_convert_column_design : _ar_column_design;
    }

    /**
     * In transposed mode, a width is computed per column as the widest of its title and every
     * row's cell in that column, plus the image padding when that column's design has an image and
     * the text padding otherwise. With no transposed values, each column gets the widest normal
     * width, and the list is recomputed on every call.
     */
    public ArrayList<Integer> OnGetColumnWidth() {
        if (_row_convert_column_show) {
            // Once both lists hold entries, the cached widths are returned as they are;
            // _set_row_convert_data clears them when it rebuilds the data.
            if (_ar_convert_value.size() > 0 && _ar_convert_column_width.size() > 0) {
                return _ar_convert_column_width;
            }
            Integer column_width = Integer.valueOf(0);
            for (Integer t_width : _ar_column_width) {
                if (t_width > column_width) {
                    column_width = t_width;
                }
            }
            _ar_convert_column_width.clear();
            if (_ar_convert_value.size() > 0) {
                int columns = _ar_convert_value.get(0).size();
                int image_extend = TZConfig.CELL_IMAGE_PADDING[0] + TZConfig.CELL_IMAGE_PADDING[2];
                int text_extend = TZConfig.CELL_PADDING[0] + TZConfig.CELL_PADDING[2];
                for (int i = 0; i < columns; i++) {
                    ArrayList<Object> ar_str = new ArrayList<Object>();
                    if (i < _ar_convert_column_title.size()) {
                        ar_str.add(_ar_convert_column_title.get(i).get(0));
                    }
                    for (ArrayList<Object> ar_obj : _ar_convert_value) {
                        ar_str.add(ar_obj.get(i));
                    }
                    if (i < _ar_convert_column_design.size() && _ar_convert_column_design.get(i).has_image) {
                        _ar_convert_column_width.add(Integer.valueOf(_get_max_width_for_array(ar_str) + image_extend));
                    } else {
                        _ar_convert_column_width.add(Integer.valueOf(_get_max_width_for_array(ar_str) + text_extend));
                    }
                }
            } else {
                for (int i = 0; i < _ar_convert_column_title.size(); i++) {
                    _ar_convert_column_width.add(column_width);
                }
            }
            return _ar_convert_column_width;
        } else {
            return _ar_column_width;
        }
    }

    public ArrayList<ArrayList<String>> OnGetColumnTitle() {
        return _row_convert_column_show ? _ar_convert_column_title : _ar2_column_title;
    }

    public ArrayList<String> OnGetColumnCountText() {
        return _show_count_row ? _ar_count_text : null;
    }

    public boolean OnGetCountShowBottom() {
        return _table_design.TableCountRowBottom;
    }


    /**
     * A TableRowHeight of 0 means one text line plus padding entries 0 and 2. Any other value is
     * taken as dp and converted to pixels.
     */
    public int OnGetRowHeight(int row) {
        return _table_design.TableRowHeight == 0 ? TZConfig.SINGLE_TEXT_LINE_HEIGHT + TZConfig.CELL_PADDING[0] + TZConfig.CELL_PADDING[2] : PixelUtil.dp2px(_table_design.TableRowHeight);
    }

    /**
     * Formats a transposed row on first request and caches it. Rows out of range give an empty
     * list, and the text list is padded with empty lists up to new_row so that set() can be used.
     */
    ArrayList<String> OnGetRowTextOfRowColumnConvertShow(int new_row){
        if(_ar_cell_text_exist_for_convert.size() == 0){
            for(int i=0;i<_ar_convert_value.size();i++){
                _ar_cell_text_exist_for_convert.add(false);
            }
        }

        ArrayList<String> ar_row_text_final = new ArrayList<String>();
        if(new_row<_ar_cell_text_exist_for_convert.size() && new_row<_ar_convert_value.size()){
            while(new_row>=_ar_convert_cell_text.size())
                _ar_convert_cell_text.add(new ArrayList<String>());
            if(_ar_cell_text_exist_for_convert.get(new_row)==false){
                ArrayList<Object> ar_row_value = _ar_convert_value.get(new_row);

                ArrayList<String> ar_row_text = new ArrayList<String>();
                for(int i=0;i<ar_row_value.size();i++){
                    ar_row_text.add("");
                }
                String valid_text;
                Integer column = 0;
                for (Object value_cell : ar_row_value)
                {
                    TZSourceTableModel source_table_model = _design_parameter._dict_id_table_model.get(_chart_design.SourceTableId);
                    // Transposed row r holds the values of source field r + 1, so that field's
                    // type and format apply. The lookup falls back to field r when r + 1 is past
                    // the end.
                    TZFieldModel field_model = source_table_model.dict_field_model.get(_ar_field_name.get(new_row+1<_ar_field_name.size()?new_row+1:new_row));
                    // A null cell shows "0" for INTEGER or REAL fields. For any other type the
                    // cell keeps its "" placeholder, but column still advances so later cells stay
                    // aligned.
                    if(value_cell==null){
                        if (field_model.db_field_type==EnumSqliteFieldType.INTEGER||field_model.db_field_type==EnumSqliteFieldType.REAL)
                            valid_text = "0";
                        else{
                            column += 1;
                            continue;
                        }
                    }else{
                        if(new_row+1<_ar_field_name.size()){
                            valid_text = _chart_design.format_value(_ar_field_name.get(new_row+1), value_cell);
                        }else{
                            valid_text = _chart_design.format_value(_ar_field_name.get(new_row), value_cell);
                        }
                    }
                    ar_row_text.set(column, valid_text);
                    column += 1;
                }

                _ar_convert_cell_text.set(new_row, ar_row_text);
                _ar_cell_text_exist_for_convert.set(new_row,true);
            }
            ar_row_text_final = _ar_convert_cell_text.get(new_row);
        }
        return ar_row_text_final;
    }

    public ArrayList<String> OnGetRowText(int row) {
        if (_row_convert_column_show)
            return OnGetRowTextOfRowColumnConvertShow(row);
        // Normal mode returns the shared list itself, not a copy, so callers that change it change
        // the stored text.
        return _ar_cell_text.get(row);
    }

    public Boolean OnNeedColumnDrillDownCanvasVC(int column) {
        if (_row_convert_column_show) {
            return false;
        } else {
            // True when the column's field has an axis design naming a drill-down group or a page
            // index above 0. The transposed layout never drills down.
            TZAxisDesign axis_design = _chart_design.dict_field_name_axis_design.get(_ar_field_name.get(column));
            return axis_design == null ? false : (axis_design.drill_down_group_name.isEmpty() && axis_design.drill_down_page_index <= 0) ? false : true;
        }
    }

    public int OnGetDrillDownChartID(int column) {
        if (_row_convert_column_show) {
            return 0;
        } else {
            TZAxisDesign axis_design = _chart_design.dict_field_name_axis_design.get(_ar_field_name.get(column));
            return axis_design == null ? 0 : axis_design.drill_down_chart_id;
        }
    }

    /**
     * Looks up the image and colour rule for the raw value of this cell. The bitmap is loaded only
     * when the rule names an image, so cells with colour only carry a null bitmap.
     */
    public TZTableCellImageColor OnGetCellImageColor(int column, int row) {
        if (_row_convert_column_show) {
            return null;
        } else {
            TZAxisDesign axis_design = _chart_design.dict_field_name_axis_design.get(_ar_field_name.get(column));
            if (axis_design == null) {
                return null;
            } else {
                TZImageColorDesign image_color = axis_design.get_image_color_design(_ar_value.get(row).get(column));
                if (image_color == null) {
                    return null;
                } else {
                    Bitmap image_path = null;
                    if (!TextUtils.isEmpty(image_color.image)) {
                        image_path = image_color.get_image(_design_parameter, image_color.image);
                    }
                    return new TZTableCellImageColor(image_color.text_bold, image_color.foreground_color, image_color.background_color, image_path, image_color.image);
                }
            }
        }
    }

    public void OnColumnOrder(int column) {
        // A column counts as fixed when its index is below UseXColumnCount, in either layout.
        _callback_self.OnColumnOrder(column < OnGetFixedColumnCount(), _row_convert_column_show ? _ar_convert_field_name.get(column) : _ar_field_name.get(column));
    }

    /**
     * Columns beyond the field list report NONE without asking the callback. The third argument is
     * always true.
     */
    public EnumFieldOrder OnGetColumnOrderState(int column) {
        return _row_convert_column_show ?
                (column >= _ar_convert_field_name.size() ? EnumFieldOrder.NONE : _callback_self.OnGetOrderState(column < OnGetFixedColumnCount(), _ar_convert_field_name.get(column), true)) :
                (column >= _ar_field_name.size() ? EnumFieldOrder.NONE : _callback_self.OnGetOrderState(column < OnGetFixedColumnCount(), _ar_field_name.get(column), true));
    }

    /**
     * Publishes the raw value of each fixed column of the selected row as a string, keyed by field
     * name, through the union change callback. The transposed layout reads the transposed names
     * and values.
     */
    public void OnSelectedRow(int row) {
        if (!_row_convert_column_show) {
            int count = OnGetFixedColumnCount();
            for (int i = 0; i < count; i++) {
                _canvas_parameter.union_change_callback.OnChartSelectedXChanged(_component_vc, _ar_field_name.get(i), "" + _ar_value.get(row).get(i));

            }
        } else {
            int count = OnGetFixedColumnCount();
            for (int i = 0; i < count; i++) {
                _canvas_parameter.union_change_callback.OnChartSelectedXChanged(_component_vc, _ar_convert_field_name.get(i), "" + _ar_convert_value.get(row).get(i));
            }
        }
    }

    /**
     * Hands out the live map, so it reflects the latest merge_content_info run and is null after
     * destroy.
     */
    public HashMap<Integer, Boolean> OnGetColumnMerge() {
        return _dict_column_merge;
    }

    public ArrayMap<Integer, ArrayMap<Integer, ColumnMergeRowModel>> OnGetColumnMergeRowColumnMergeRowModel() {
        return _dict_column_merge_row_columnMergeRowModel;
    }

    /*********************************************************************/
    //drill down
    /*********************************************************************/
    public int OnGetDrillDownID() {
        return _chart_design.DrillDownID;
    }

    /**
     * The value shown is the formatted first cell when cell text exists for the row, otherwise the
     * raw first value's toString(). The drill-down itself always passes the raw first value and
     * the display name of the first field.
     */
    public void OnDrillDown(int row) {
        String show_value = "";
        if (row < _ar_value.size()) {
            if (row < _ar_cell_text.size()) {
                show_value = _ar_cell_text.get(row).get(0);
            } else {
                show_value = _ar_value.get(row).get(0).toString();
            }
        }
        _canvas_parameter.union_change_callback.OnChartDrillDown(
                _chart_design.ID,
                _chart_design.DrillDownID,
                _ar_field_name.get(0),
                _ar_value.get(row).get(0),
                _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(0)),
                show_value);
    }

    /**
     * Same as OnDrillDown but with the target chart chosen by the column. It does nothing when row
     * is past the values.
     */
    public void OnColumnDrillDown(int row, int drill_down_chart_id) {
        if (row < _ar_value.size()) {
            String show_value = "";
            if (row < _ar_cell_text.size()) {
                show_value = _ar_cell_text.get(row).get(0);
            } else {
                show_value = _ar_value.get(row).get(0).toString();
            }
            _canvas_parameter.union_change_callback.OnChartDrillDown(
                    _chart_design.ID,
                    drill_down_chart_id,
                    _ar_field_name.get(0),
                    _ar_value.get(row).get(0),
                    _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(0)),
                    show_value);
        }
    }

    /**
     * The chart jumps to another canvas only when a drill-down group name or a page index above 0
     * is configured.
     */
    public Boolean OnNeedDrillDownCanvasVC() {
        return (_chart_design.DrillDownGroupName.isEmpty() && _chart_design.DrillDownPageIndex <= 0) ? false : true;
    }

    /**
     * Appends a selector for the first field with the given key to the list the callback returns,
     * changing that list, then jumps to the configured group and page.
     */
    public void OnDrillDownCanvasVC(String drill_down_key) {
        ArrayList<TZSelectorParameter> ar = _callback_self.OnGetSelectorParameter();
        TZSelectorParameter p = TZSelectorParameter.s_Create(_ar_field_name.get(0), drill_down_key);
        ar.add(p);
        _canvas_parameter.jump_to_callback.OnChangeCanvasViewController(
                _chart_design.DrillDownGroupName,
                _chart_design.DrillDownPageIndex,
                ar);
    }

    /**
     * The target group and page come from the clicked column's axis design, but the selector
     * always uses the first field and the first cell's shown text. Nothing happens in the
     * transposed layout.
     */
    public void OnColumnDrillDownCanvasVC(int row, int column) {
        if (!_row_convert_column_show && row < _ar_value.size()) {
            String show_value = "";
            if (row < _ar_cell_text.size()) {
                show_value = _ar_cell_text.get(row).get(0);
            } else {
                show_value = _ar_value.get(row).get(0).toString();
            }
            if (column < _ar_field_name.size()) {
                TZAxisDesign axis_design = _chart_design.dict_field_name_axis_design.get(_ar_field_name.get(column));
                ArrayList<TZSelectorParameter> ar = _callback_self.OnGetSelectorParameter();
                TZSelectorParameter p = TZSelectorParameter.s_Create(_ar_field_name.get(0), show_value);
                ar.add(p);
                _canvas_parameter.jump_to_callback.OnChangeCanvasViewController(axis_design.drill_down_group_name, axis_design.drill_down_page_index, ar);
            }
        }
    }

    //**************************************************
    // callback from canvas view controller
    //**************************************************
    public void SetChartXValue(String chart_x_name, Object value) {
        // A negative row means the value matched no row. Repeating the last selected row is
        // ignored so the grid is not reselected.
        int row = _get_union_change_column(chart_x_name, value);
        if (row < 0)
            return;
        if (_old_row == row)
            return;
        _old_row = row;
        if (_grid == null) {
            return;
        }
        if (_ar_value.isEmpty())
            return;
        _grid.selectRowAtIndexPath(row);
    }

    //**************************************************
    // callback within view controller
    //**************************************************
    public void ShowCountRowChange(boolean show) {
        _show_count_row = show;
        ReloadValue();
    }

    public void ShowMergeRowChange(boolean show) {
        _show_merge_row = show;
        ReloadValue();
    }

    /**
     * Merge ranges are rebuilt before the grid reloads, so the grid reads current ranges. The
     * first call sizes the grid from this view's layout params and adds it. Both branches create a
     * Handler on the calling thread, so it must be a thread with a Looper, such as the main
     * thread.
     */
    public void ReloadValue() {
        merge_content_info();
        if (_grid == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
            _grid = new TZGridViewController(_context, _table_design, this, params, _table_design.CellMultiLine);
            this.addView(_grid);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    _grid.reload_data();
                }
            }, 600);
        } else {
            //表格用于单行转列的数据问题
            if (_row_convert_column_show) {
                // Rebuilds the transposed lists from the values now present, so the transposed
                // view stays in step after a data reload.
                _set_row_convert_data();
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    _grid.reload_data();
                }
            }, 600);
            ShowChart();
        }

        super.ReloadValue();
    }


    // Builds the row ranges to merge for each ordered fixed column, starting from the first one.
    private void merge_content_info() {

        // Null only after destroy.
        if (_dict_column_merge == null) {
            return;
        }
        _dict_column_merge.clear();
        _dict_column_merge_row_columnMergeRowModel.clear();

        // Clearing before this check leaves no merge data when merging is switched off.
        if (!_show_merge_row) {
            return;
        }
        for (int column = 0; column < _chart_design.UseXColumnCount; column++) {
            EnumFieldOrder state = _callback_self.OnGetOrderState(true, _ar_field_name.get(column), true);
            if (state == EnumFieldOrder.NONE) {
                continue;
            }
            if (column == 0 || _dict_column_merge.containsKey(column - 1)) {
                _dict_column_merge.put(column, true);
            }
        }
        if (_dict_column_merge.containsKey(0)) {
            for (Map.Entry<Integer, Boolean> entry : _dict_column_merge.entrySet()) {
                int temp_index = -1;
                // For column c > 0, a run also ends where column c - 1 changes, so runs never
                // cross a boundary of the column to their left. Only that one neighbour is
                // compared.
                if (entry.getKey() > 0) {
                    temp_index = entry.getKey() - 1;
                }
                int index = 0;
                int start = 0;
                ArrayMap<Integer, ColumnMergeRowModel> dic_merge_row_columnMergeRowModel = new ArrayMap<Integer, ColumnMergeRowModel>();
                for (int row = 0; row < _rows; row++) {
                    String text = _ar_cell_text.get(row).get(entry.getKey());
                    // The last row closes the open run. With texts [A, A, A, B], this gives runs
                    // (0, 2, middle 1) and (3, 3, middle 3). With _rows at 0, the column gets an
                    // empty map.
                    if (row + 1 >= _rows) {
                        dic_merge_row_columnMergeRowModel.put(index++, new ColumnMergeRowModel(start, row, ((row - start) / 2 + start)));
                        break;
                    }
                    String temp_value = _ar_cell_text.get(row + 1).get(entry.getKey());
                    String temp_text = temp_value != null ? temp_value : "";
                    if (temp_index > -1) {
                        if (!temp_text.equals(text) || !_ar_cell_text.get(row).get(temp_index).equals(_ar_cell_text.get(row + 1).get(temp_index))) {
                            dic_merge_row_columnMergeRowModel.put(index++, new ColumnMergeRowModel(start, row, (int) ((row - start) / 2 + start)));
                            start = row + 1;
                        }
                    } else {
                        if (!temp_text.equals(text)) {
                            dic_merge_row_columnMergeRowModel.put(index++, new ColumnMergeRowModel(start, row, (int) ((row - start) / 2 + start)));
                            start = row + 1;
                        }
                    }
                }
                _dict_column_merge_row_columnMergeRowModel.put(entry.getKey(), dic_merge_row_columnMergeRowModel);
            }
        }
    }


    public boolean OnGetColumnCountRowBold() {
        return _table_design.CountRowBold;
    }


    public void stop_list_build() {
        // With the row count at zero, the refreshed grid shows no rows until data is set again.
        _rows = 0;
        if (_grid != null) {
            _grid.refresh_list();
        }
    }

    /**
     * Returns the widest single-line width of the entries plus CELL_TEXT_WIDTH_PLUS, never less
     * than 20. An entry's position in the list picks the field whose format is applied, and
     * entries past the last field name are measured by toString().
     */
    public int _get_max_width_for_array(ArrayList<Object> ar_obj) {
        Integer width = 20;
        int column = 0;
        for (Object obj : ar_obj) {
            String text = obj.toString();
            if (column < _ar_field_name.size()) {
                text = _chart_design.format_value(_ar_field_name.get(column), obj);
            }
            int t_width = TZConfig.single_line_size(_context, text) + TZConfig.CELL_TEXT_WIDTH_PLUS;
            if (t_width > width) {
                width = t_width;
            }
            column++;
        }
        return width;
    }

    /**
     * Destroys the grid, clears the lists and nulls both merge maps before the base cleanup. After
     * this, OnGetColumnMerge returns null and merge_content_info does nothing.
     */
    public void destroy() {
        if (_grid != null) {
            _grid.destroy();
        }
        if (_ar_column_value_type != null) {
            _ar_column_value_type.clear();
        }
        if (_ar2_column_title != null) {
            _ar2_column_title.clear();
        }
        if (_ar_column_design != null) {
            _ar_column_design.clear();
        }
        if (_ar_column_width != null) {
            _ar_column_width.clear();
        }
        if (_ar_cell_text != null) {
            _ar_cell_text.clear();
        }
        if (_ar_count_text != null) {
            _ar_count_text.clear();
        }
        if (_dict_column_merge != null) {
            _dict_column_merge.clear();
        }
        _dict_column_merge = null;
        if (_dict_column_merge_row_columnMergeRowModel != null) {
            _dict_column_merge_row_columnMergeRowModel.clear();
        }
        _dict_column_merge_row_columnMergeRowModel = null;
        super.destroy();
    }

    /**
     * One run of equal cells, with start_index and end_index both inclusive. middle_index is start
     * + (end - start) / 2 rounded down, so a run from 2 to 5 has middle 3.
     */
    public class ColumnMergeRowModel {
        public int start_index;
        public int end_index;
        public int middle_index;

        public ColumnMergeRowModel(int start_index, int end_index, int middle_index) {
            this.start_index = start_index;
            this.end_index = end_index;
            this.middle_index = middle_index;
        }
    }
}
