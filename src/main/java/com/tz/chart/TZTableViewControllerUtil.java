/*
 * Measures a table before it is drawn: it works out column value types, alignment codes and header
 * rows, then cell texts, pixel widths and column sums, then the text of the totals row, then
 * column widths, and finally the height of each row. The methods pass parallel lists to each
 * other, and these lists must stay in field-name order. The title pass supplies the starting
 * per-column width list. The cell and totals passes widen that same list in place, and the width
 * pass turns it into pixel column widths. The height pass then combines those widths with the
 * per-cell text lengths.
 */
package com.tz.chart;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartBaseDesign;
import com.tz.model.TZFieldModel;
import com.tz.model.TZSourceTableModel;
import com.tz.model.TZTableDesign;
import com.tz.util.EnumCalculation;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.PixelUtil;
import com.tz.util.TZCalculateWAvg;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZConfig;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;
import com.tz.util.calculate_result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds these layout helpers to TZTableViewController. Besides their parameters, they read the
 * inherited fields _context, _chart_design, _design_parameter, _ar_field_name and _ar_value.
 */
public class TZTableViewControllerUtil extends TZTableViewController {
    // 数据类型定义
    public final int _DB_TYPE_UNDEFINED = 0;
    /**
     * Logical value-type codes kept per column in ar_column_value_type. _get_count_text totals
     * only columns coded INT or DOUBLE and writes "-" for the others.
     */
    public final int _DB_TYPE_INT = 1;
    public final int _DB_TYPE_DOUBLE = 2;
    /**
     * Bundles the four lists that _get_column_type_design_title builds in field-name order.
     */
    class Title_result
    {
        public ArrayList<Integer> ar_column_value_type;
        public ArrayList<TZTableColumnDesign> ar_column_design;
        public ArrayList<ArrayList<String>> ar2_column_title;
        /**
         * Each entry is either a positive measured title width including padding, or a negated
         * fixed column_width that _calculate_column_width later reads as a custom width.
         */
        public ArrayList<Integer> ar_title_text_length;
    }

    /**
     * 初始化
     */
    public TZTableViewControllerUtil(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter,
                                     TZCanvasParameter canvas_parameter, TZTableDesign table_design, TZComponentViewController component_vc, TZTableViewControllerCallback callback) {
        // Only forwards to the base controller; this class adds no state of its own.
        super(context,frame,design_parameter,canvas_parameter,table_design,component_vc,callback);

    }

    /**
     * Makes one pass over the field names, reading each field's database model and axis design. It
     * fills the value type, column design, header lines and header width for each field, and then
     * pads every header to the same number of rows.
     */
    public Title_result _get_column_type_design_title(TZDesignParameter design_parameter, TZChartBaseDesign chart_design,
                                                         ArrayList<String> ar_field_name)
    {
        //     * 1.1获取单元格文本ansi长度和数据类型（文字或数字）和单元格对齐方式和标题
        //     * 1.2自动列宽计算
        //     * 1.3会整理第一列的数据类型
        int column = 0;
        ArrayList<Integer> ar_column_value_type = new ArrayList<>();
        ArrayList<TZTableColumnDesign> ar_column_design = new ArrayList<>();
        ArrayList<ArrayList<String>> ar2_column_title = new ArrayList<>();
        ArrayList<Integer> ar_title_text_length = new ArrayList<>();
        // Starts at 1 so a table whose headers are all single-line skips the padding loop at the
        // end.
        int max_title_row = 1;    // 表头最大行数
        for(int i = 0; i< ar_field_name.size(); i++)
        {
            String field_name = ar_field_name.get(i);
            TZFieldModel field_model = design_parameter.GetDBFieldModel(chart_design.SourceTableId, field_name);
            TZAxisDesign axis_design = chart_design.dict_field_name_axis_design.get(field_name);
            //#region第一步，类型和对齐方式，为自动列宽和生成界面打基础
            //===========================
            // * 1.1获取单元格文本长度和数据类型（文字或数字）和单元格对齐方式
            //===========================
            Integer column_align = axis_design.column_align;
            // A null alignment means the axis design set none. Only the first UseXColumnCount
            // fields (counted by column) fall back to code 17 here; the rest keep null so the type
            // branch below can choose.
            if (column_align == null)
            {
                //=============================
                // 默认对齐方式会受到X轴列的个数影响。
                // 默认的对齐方式，默认X列是居中的，Y列是靠右的。
                //=============================
                if (column < chart_design.UseXColumnCount)
                {
                    column_align = 17;
                }
            }
            //=============================
            // 会根据数据库的字段类型推算对齐方式和逻辑类型(文字或数字)
            if (field_model.db_field_type == EnumSqliteFieldType.INTEGER)
            {
                // 数字一般是右对齐
                ar_column_value_type.add(_DB_TYPE_INT);
                // The type code is always added, but the alignment is filled only if it is still
                // null. An explicit or X-column alignment therefore wins over the type default of
                // 21.
                if (column_align == null)
                {
                    column_align = 21;
                }
            }
            else if (field_model.db_field_type == EnumSqliteFieldType.REAL)
            {
                // 数字一般是右对齐
                ar_column_value_type.add(_DB_TYPE_DOUBLE);
                if (column_align == null)
                {
                    column_align = 21;
                }
            }
            else
            { // 其它是左对齐
                // Every database type other than INTEGER and REAL is coded UNDEFINED and defaults
                // to alignment code 19.
                ar_column_value_type.add(_DB_TYPE_UNDEFINED);
                if (column_align == null)
                {
                    column_align = 19;
                }
            }
            //============================
            // 生成设置列设计信息（类型为“文字”，各个设计信息）
            //============================
            TZTableColumnDesign design = new TZTableColumnDesign();
            design.column_align = column_align;
            // has_image decides whether the width and height calculations use CELL_IMAGE_PADDING
            // or CELL_PADDING for this column.
            design.has_image = axis_design.is_column_exist_image;
            ar_column_design.add(design);

            //============================
            //===========================
            // * 1.2自动列宽计算
            //===========================
            //============================
            // 表头列信息，需要考虑有多行的情况。
            //============================
            ArrayList<String> ar_title = new ArrayList<>();
            // A group name adds header lines above the column name, one for each newline-separated
            // part.
            String group_name = axis_design.column_group_name;
            if (group_name != null && !group_name.isEmpty())
            {
                // Converting \r\n to \n first keeps the split from leaving a stray \r at the end
                // of each line.
                group_name = group_name.replace("\r\n", "\n");   // 使用最原始的 \n，因为考虑到标签跨越多行的情况，让它支持自主换行
                String []temp = group_name.split("\n");
                ar_title = new ArrayList<>();
                for(int j = 0; j <  temp.length; j++)
                {
                    ar_title.add(temp[j]);
                }
            }
            // An empty rename falls back to the field's display name from the design parameter.
            String new_column_name = axis_design.new_column_name;
            if (TextUtils.isEmpty(new_column_name))
            {
                new_column_name = design_parameter.GetDBFieldShowName(chart_design.SourceTableId, field_name);
            }
            // The column name is always the last entry, so ar_title holds the group lines plus
            // one.
            ar_title.add(new_column_name);
            ar2_column_title.add(ar_title);
            if (max_title_row < ar_title.size())
            {
                max_title_row = ar_title.size();
            }
            // This counter matches the loop index and feeds only the X-column alignment test
            // above.
            column++;
            //============================
            // 表头列信息是第一行的信息
            //============================
            Integer column_width = chart_design.dict_field_name_axis_design.get(field_name).column_width;
            // The fixed width is stored negated so it can share one list with measured widths;
            // later steps tell the two apart by sign.
            if (column_width != null)
            {
                ar_title_text_length.add(-column_width);
            }
            else
            {
                // 需要加上前后的内边距
                try {
                    // Single-line text width, plus the left and right title padding (indexes 0 and
                    // 2), plus CELL_TEXT_WIDTH_PLUS.
                    int length = TZConfig.single_line_size(_context, new_column_name)
                            + TZConfig.TABLE_TITLE_PADDING[0] + TZConfig.TABLE_TITLE_PADDING[2]
                            + TZConfig.CELL_TEXT_WIDTH_PLUS;
                    ar_title_text_length.add(length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //=============================
        // 如果表头有多个行的情况，那么，行数不足的列用本列的最后一个标题补齐
        //=============================
        if (max_title_row > 1)
        {
            // Repeats the step below until every column has max_title_row entries.
            for(int i = 0; i < ar2_column_title.size(); i++)
            {
                for (; ; )
                {
                    int count = ar2_column_title.get(i).size();
                    if (count >= max_title_row)
                    {
                        break;
                    }
                    // Inserts a copy of the last entry just before it, so group lines stay on top
                    // and the column name fills downward. Example with 3 rows: ["G","Sales"]
                    // becomes ["G","Sales","Sales"], and ["Qty"] becomes ["Qty","Qty","Qty"].
                    ar2_column_title.get(i).add(count - 1, ar2_column_title.get(i).get(count - 1));
                }
            }
        }
        Title_result tl = new Title_result();
        tl.ar_column_value_type = ar_column_value_type;
        tl.ar_column_design = ar_column_design;
        tl.ar2_column_title = ar2_column_title;
        tl.ar_title_text_length = ar_title_text_length;
        return tl;
    }

    /**
     * Holds the formatted cell texts, per-cell pixel lengths, column sums and the widened
     * per-column width list.
     */
    class Cell_info_result {
        public ArrayList<ArrayList<String>> ar_cell_text;
        public ArrayList<ArrayList<Integer>> ar_cell_text_length;
        public ArrayList<Double> ar_count_double;
        public ArrayList<Integer> ar_column_text_max_length;
    }

    /**
     *  1.1获取单元格文本 ansi长度和数据类型（文字或数字）和单元格对齐方式
     * @param chart_design TZChartBaseDesign
     * @param ar_column_value_type ArrayList<Integer>
     * @param ar_field_name ArrayList<String>
     * @param ar_value ArrayList<ArrayList<Object>>
     * @param ar_column_text_max_length ArrayList<Integer>
     * @param max_row_count int
     * @return Cell_info_result
     */
    public Cell_info_result _get_cell_text_length_count(TZChartBaseDesign chart_design, ArrayList<Integer> ar_column_value_type, ArrayList<String> ar_field_name, ArrayList<ArrayList<Object>> ar_value, ArrayList<Integer> ar_column_text_max_length, int max_row_count)
    {
        //===========================
        // 1.获取单元格文本长度和数据类型（文字或数字）和单元格对齐方式
        //===========================
        ArrayList<ArrayList<String>> ar_cell_text = new ArrayList<>();
        ArrayList<ArrayList<Integer>> ar_cell_text_length = new ArrayList<ArrayList<Integer>>();
        // Sums start at 0.0 for every field, so columns that are never summed still have an entry
        // that _get_count_text can read.
        ArrayList<Double> ar_count_double = new ArrayList<Double>(ar_field_name.size());
        int column;
        //当前有多少列
        for(column = 0; column < ar_field_name.size(); column++)
        {
            ar_count_double.add(0.0);
        }
        // Field models come from the inherited _design_parameter and _chart_design, not from the
        // chart_design parameter.
        TZSourceTableModel sourceTableModel= _design_parameter.GetSourceTableModel(_chart_design.SourceTableId);
        int row = 0;
        for(ArrayList<Object> ar_row_value : ar_value)
        {
            // Both row lists are pre-filled so that skipped cells keep "" as their text and 0 as
            // their length.
            ArrayList<String> ar_row_test = new ArrayList<String>(ar_row_value.size());
            for(int i=0; i<ar_row_value.size(); i++) {
                ar_row_test.add("");
            }
            ArrayList<Integer> ar_row_text_length = new ArrayList<Integer>(ar_row_value.size());
            for(int i=0; i<ar_row_value.size(); i++) {
                ar_row_text_length.add(0);
            }
            column = 0;
            //每一格的值
            for(Object value_cell : ar_row_value) {
                // The name comes from the inherited _ar_field_name, so cell positions in ar_value
                // must match that list.
                String field_name = _ar_field_name.get(column);
                //字段的名称
                TZFieldModel fieldModel = sourceTableModel.dict_field_model.get(field_name);
                // 优化处理，仅仅在有意义的情况进行。
                Boolean number_column = (fieldModel.db_field_type == EnumSqliteFieldType.INTEGER ||
                        fieldModel.db_field_type == EnumSqliteFieldType.REAL);
                //=============================
                // 因为表格是要对内容格式化，所以在获取长度钱，先进行有效文统计
                //=============================
                if (value_cell == null) {
                    // 对于数字都设置了“默认值”，这样就可以正常统计了
                    if (number_column){
                        // A null numeric cell shows "0" but keeps length 0 and adds nothing to the
                        // sum.
                        ar_row_test.set(column, "0");
                    }
                    column++;
                    continue;
                }
                // Formatting happens before measuring because the width must match the text that
                // will actually be drawn.
                String valid_text = _chart_design.format_value(field_name, value_cell);
                ar_row_test.set(column, valid_text);
                //=============================
                // 统计数字的文本长度和累计值
                //=============================
                int width;
                if (number_column)
                {
                    Double double_value = TZUtil.s_value_to_nullable_double(value_cell);
                    // A numeric cell that cannot be read as a double shows "0" and is neither
                    // measured nor summed.
                    if (double_value == null) {
                        ar_row_test.set(column, "0");
                        column++;
                        continue;
                    }

                    // 数字的统计是在不限制行数的情况下进行的统计
                    if (max_row_count <= 0)
                    {
                        // Sums are taken only when no row limit is set; with a limit, every entry
                        // of ar_count_double stays 0.0.
                        Double temp = ar_count_double.get(column);
                        // 计算 若要计算 严格意义上应该不能考虑精度问题，但与合计行能匹配，表格这里就不考虑精度问题了
                        temp += double_value;
                        ar_count_double.set(column, temp);
                    }
                    // 未经格式化的数字文本按固定的数字字宽计算
                    if (double_value.toString().equals(valid_text))
                    {

                        // When formatting did not change Double.toString's output, the width is
                        // the character count times a fixed digit width. For example, 12.5
                        // formatted as "12.5" gives 4 × SINGLE_NUMBER_TEXT_WIDTH. A value such as
                        // 3 that formats as "3" differs from "3.0", so it is measured instead.
                        width = valid_text.length() *TZConfig.SINGLE_NUMBER_TEXT_WIDTH;
                    }
                    else {
                        width = TZConfig.single_line_size(_context, valid_text);
                    }
                }
                else {
                    // A non-numeric cell whose formatted text is null keeps "" and length 0.
                    if (valid_text == null)
                    {
                        column++;
                        continue;
                    }
                    width = TZConfig.single_line_size(_context, valid_text);
                }
                // The stored cell length includes CELL_TEXT_WIDTH_PLUS, but the column maximum
                // below is compared against the raw width.
                ar_row_text_length.set(column, TZConfig.CELL_TEXT_WIDTH_PLUS + width);
                // Only positive entries grow. Negative fixed widths and zero entries are left as
                // they are, which keeps their meaning for _calculate_column_width.
                if ((ar_column_text_max_length.get(column) > 0)
                        && (width > ar_column_text_max_length.get(column)))
                {
                    ar_column_text_max_length.set(column,width);
                }
                column++;
            }
            //=============================
            // 保存单元格的数据，该数据在后面会继续使用的。
            //=============================
            ar_cell_text.add(ar_row_test);
            ar_cell_text_length.add(ar_row_text_length);
            row++;
            // A positive max_row_count stops after that many rows; zero or less processes every
            // row.
            if ((max_row_count > 0) && (row >= max_row_count))
            {
                break;
            }
        }

        // ar_column_text_max_length is the same list that was passed in, updated in place.
        Cell_info_result cell_info_result = new Cell_info_result();
        cell_info_result.ar_cell_text = ar_cell_text;
        cell_info_result.ar_cell_text_length = ar_cell_text_length;
        cell_info_result.ar_count_double = ar_count_double;
        cell_info_result.ar_column_text_max_length = ar_column_text_max_length;
        return cell_info_result;
    }

    /**
     * Holds the totals-row texts and the per-column width list, widened in place.
     */
    class Count_result{
        public ArrayList<Integer> ar_column_text_max_length;
        public ArrayList<String> ar_count_text;
    }

    /**
     * Builds one text per field for the totals row. A column may be blank because it is fixed or
     * ignored, evaluated from a weighted-average expression, averaged or summed, or shown as "-"
     * when it is not numeric.
     */
    public Count_result _get_count_text(TZDesignParameter design_parameter, TZChartBaseDesign chart_design, ArrayList<Integer> ar_column_value_type, ArrayList<String> ar_field_name, ArrayList<Double> ar_count_double, ArrayList<Integer> ar_column_text_max_length)
    {
        //===========================
        // * 1.4生成“计算”行的文本
        //===========================
        HashMap<String, Double>  dict_field_name_value = null;

        String text = "";
        ArrayList<String> ar_count_text = new ArrayList<String>();
        // The fixed-column count comes from the controller's OnGetFixedColumnCount override.
        int fix_column_count = OnGetFixedColumnCount();
        ar_count_text.clear();
        //第1列是合计
        ar_count_text.add("合计");
        // The label always takes index 0, and the loop below starts at 1. Column 0 therefore never
        // shows a total, even when the fixed count is 0.
        int column;
        for(column = 1; column < fix_column_count; column++)
        {
            ar_count_text.add("");
        }
        //============================
        // 从固定列之后算起，这样就会忽略单独计算的那个列（表头恰好有个合计）
        //============================
        for(; column < ar_field_name.size(); column++)
        {
            // Every field name from this column on must have an axis design, or the reads below
            // fail.
            TZAxisDesign axis = chart_design.dict_field_name_axis_design.get(ar_field_name.get(column));
            EnumCalculation calculation = axis.calculation;

            //=================================
            // 特殊处理 忽略计算的列直接返回空
            //=================================
            if(axis.ignore_count){
                // An ignored column gets "" and does not affect the width list.
                ar_count_text.add("");
                continue;
            }
            //=================================
            // 加权平均：有自定义表达式时按表达式计算
            //=================================
            if (calculation == EnumCalculation.WAVG)
            {
                //字段模型
                TZFieldModel field_model = design_parameter.GetDBFieldModel(chart_design.SourceTableId, ar_field_name.get(column));
                // A weighted average with a custom expression is evaluated from the column sums;
                // without an expression it falls through and is treated as a plain average.
                if (TextUtils.isEmpty(field_model.expression) == false)
                {
                    //========================
                    // 整理字段的字典，这个字典是能得到原始值的
                    //========================
                    if (dict_field_name_value == null)
                    {
                        // Built once, on the first expression column, from the sums of the
                        // non-fixed columns and keyed by field name. A duplicate name keeps only
                        // the last sum.
                        dict_field_name_value = new HashMap<>();
                        for(int j = OnGetFixedColumnCount(); j < ar_field_name.size(); j++)
                        {
                            String field_name = ar_field_name.get(j);
                            dict_field_name_value.put(field_name, ar_count_double.get(j));
                        }
                    }
                    // 得到结果值
                    calculate_result result = TZCalculateWAvg.s_calculate(field_model.expression, dict_field_name_value);
                    // An empty error message means the expression succeeded; its value is
                    // formatted like any other value in that column.
                    if (TextUtils.isEmpty(result.error_message))
                    {
                        text = chart_design.format_value(ar_field_name.get(column), result.value);
                        ar_count_text.add(text);
                        //======================
                        // 更新列宽为静态宽度
                        //======================
                        if (ar_column_text_max_length.get(column) > 0)
                        {
                            int width = TZConfig.single_line_size(_context, text);
                            width = width + TZConfig.CELL_TEXT_WIDTH_PLUS;

                            if (width > ar_column_text_max_length.get(column))
                            {
                                ar_column_text_max_length.set(column, width);
                            }
                        }
                    }
                    else
                    {
                        // On failure the field's custom error text is shown, and the column width
                        // is not widened for it.
                        text = field_model.GetCustomErrorValue();
                        ar_count_text.add(text);
                    }
                    continue;
                }
            }
            //=================================
            // 数字列：合计或平均
            //=================================
            if ((ar_column_value_type.get(column) == _DB_TYPE_INT) || (ar_column_value_type.get(column) == _DB_TYPE_DOUBLE))
            {
                text = "";
                // 只对均值进行处理
                if ((calculation == EnumCalculation.AVG) || (calculation == EnumCalculation.WAVG))
                {
                    // 平均值个数是根据实际显示的数据个数来计算
                    int value_size = _ar_value.size();
                    if (value_size != 0)
                    {
                        text = chart_design.format_value(ar_field_name.get(column), ar_count_double.get(column) / value_size);
                    }
                }
                else
                {
                    // Any calculation other than AVG or WAVG shows the raw column sum.
                    text = chart_design.format_value(ar_field_name.get(column), ar_count_double.get(column));
                }
                ar_count_text.add(text);
                //======================
                // 更新列宽为静态宽度
                //======================
                if (ar_column_text_max_length.get(column) > 0)
                {
                    // Unlike the cell pass, this comparison includes CELL_TEXT_WIDTH_PLUS. Again,
                    // only positive entries can grow.
                    int width = TZConfig.single_line_size(_context, text);
                    width = width + TZConfig.CELL_TEXT_WIDTH_PLUS;

                    if (width > ar_column_text_max_length.get(column))
                    {
                        ar_column_text_max_length.set(column, width);
                    }
                }
            }
            else
            {
                // Non-numeric columns show "-" and do not change the width list.
                ar_count_text.add("-");  // 这种可能性不多，即使统计，也不好用规则性的方式来表现，因此直接设置 -
            }

        }
        Count_result count_result = new Count_result();
        count_result.ar_count_text = ar_count_text;
        count_result.ar_column_text_max_length = ar_column_text_max_length;
        return count_result;
    }



    /**
     * 1.2 自动列宽计算
     */
    public ArrayList<Integer> _calculate_column_width(TZTableDesign chart_design, int max_column_width, float frame_width, ArrayList<TZTableColumnDesign> ar_column_design, ArrayList<Integer> ar_column_text_max_length)
    {
        //===========================
        // * 1.2 自动列宽计算
        //===========================
        ArrayList<Integer> ar_column_width = new ArrayList<>();

        // all_width adds up the planned widths, including the index column, to compare against
        // frame_width.
        int column = 0;
        int all_width = 0;
        int index_column_width = 0;
        //=============================
        // 如果有索引列，给它规划一个宽度
        //=============================
        if(chart_design.TableAddIndexColumn){
            // 使用指定的宽度，如果没有指定则使用默认的
            if (chart_design.TableIndexColumnWidth != 0)
            {
                // A configured index-column width wins; zero means use the 40dp default.
                index_column_width = chart_design.TableIndexColumnWidth;
            }
            else
            {
                // 默认宽度
                index_column_width = PixelUtil.dp2px(40.0f);
            }
        }
        all_width += index_column_width;
        for(Integer text_width : ar_column_text_max_length) {
            int width;
            // Sign convention from the earlier passes: positive means measured text, negative
            // means a fixed width, and zero means no width.
            if(text_width > 1e-6){
                //=============================
                // 如果有内边距，给单元格增加宽度
                //=============================
                if (ar_column_design.get(column).has_image) {
                    width = TZConfig.CELL_IMAGE_PADDING[0]
                            + text_width
                            + TZConfig.  CELL_IMAGE_PADDING[2];
                } else {
                    width = TZConfig.CELL_PADDING[0]
                            + text_width
                            + TZConfig.CELL_PADDING[2];
                }
                //======================
                // 如果列宽超出了限制
                //======================
                if (width > max_column_width) {
                    // The cap applies only to measured widths; fixed widths are used as given.
                    width = max_column_width;
                }
            }

            //======================
            // 自定义列宽
            //======================
            else if(text_width < -1e-5){

                // A fixed width is restored to its positive value.
                width = - text_width;
            }
            //=======================
            // 自动列宽
            //=======================
            else {
                // A column with no measured text and no fixed width gets 0, and scaling keeps it
                // at 0.
                width = 0;
            }

            ar_column_width.add(width);
            all_width += width;
            column++;
        }
        //===========================
        // 如果列的总数宽度少于容器宽度，则均衡分配容器的宽度 按比例调整
        //===========================
        if (all_width < frame_width)
        {
            // When the columns are narrower than the frame, they are scaled up to fill it. Columns
            // 1 and later are multiplied by the ratio and truncated, and column 0 takes what is
            // left. Example: frame 400, no index column, widths [50,100,50] give a ratio of 2;
            // column 1 becomes 200, column 2 becomes 100, and column 0 gets 400−300=100. This
            // branch needs at least one column, because it sets index 0.
            float ratio = 0;
            // 平均分配剩余宽度
            if(all_width != 0){
                // If every width is 0, the ratio stays 0, so all columns but the first end up 0
                // and the first takes the whole frame.
                ratio = frame_width / all_width;
            }
            all_width = 0;
            // 从第1列开始
            for(int i = 1; i < ar_column_width.size(); i++){
                // 整数
                ar_column_width.set(i, (int)(ar_column_width.get(i) * ratio));
                // 它必须是整数的合计
                all_width += ar_column_width.get(i);
            }
            if (index_column_width != 0)
            {
                index_column_width = (int)(index_column_width * ratio);
                // The scaled index width is stored on the design only when scaling happens. The
                // returned list never includes the index column.
                chart_design.TableIndexColumnCalculateWidth = index_column_width; // 整个组件，都是按原始的宽度来计算，只是当前缩放了。 这个宽度在单元格绘制的地方使用到
            }
            //======================
            // 第一列取剩余的宽度
            //======================
            ar_column_width.set(0, (int)(frame_width - all_width - index_column_width));
        }
        return ar_column_width;
    }

    /**
     * 2.3 计算单元格高度 通过文本和宽度得到高度
     */
    public Map<Integer,Float> _calculate_row_height(ArrayList<Integer> ar_column_width, ArrayList<TZTableColumnDesign> ar_column_design,
                                                       ArrayList<Integer> ar_column_text_max_length, ArrayList<ArrayList<Integer>> ar_cell_text_length)
    {
        //===========================
        // 2.3 计算单元格高度 通过文本和宽度得到高度
        //===========================
        Map<Integer,Float> dict_row_height = new HashMap<>();
        // Only data rows are measured, so the map keys are 0-based data row indexes.
        int row_count = ar_cell_text_length.size();
        int column_count = ar_column_width.size();
        for(int row = 0; row < row_count; row++){
            // 至少是单行文本的高度
            float height = TZConfig.SINGLE_TEXT_LINE_HEIGHT;
            // Each row's cell-length list needs at least as many entries as there are column
            // widths.
            for(int column = 0; column < column_count; column++){
                int width = ar_column_width.get(column);
                // Zero-width columns are skipped, so they never add height.
                if(width < 1e-5){
                    continue;
                }
                //===========================
                // 去除(图片)单元格内边距
                //===========================
                if (ar_column_design.get(column).has_image)
                {
                    // Padding is removed so the comparison uses the drawable text width.
                    width -= TZConfig.CELL_IMAGE_PADDING[0] + TZConfig.CELL_IMAGE_PADDING[2];
                }
                else
                {
                    width -= TZConfig.CELL_PADDING[0] + TZConfig.CELL_PADDING[2];
                }
                //========================
                // 窄列的文字通常绘制不全，所以至少有20px宽
                //========================
                if (width < 20)
                {
                    // The width is raised to at least 20 so that very narrow columns do not
                    // produce huge line counts.
                    width = 20;
                }
                //======================
                // 如果宽度不超过单元格宽度，则不用考虑换行
                //======================
                int text_length = ar_cell_text_length.get(row).get(column);
                // Stored text lengths include CELL_TEXT_WIDTH_PLUS, so the text fits on one line
                // only if that padded length fits.
                if (width + 1e-5 >= text_length)
                {
                    continue;
                }
                float h = TZConfig.SINGLE_TEXT_LINE_HEIGHT;

                // Counts ceil(text_length/width) lines. Example: width 100 and length 250 add
                // lines at w=100 and w=200, giving 3 line heights.
                for (float w = width; w < text_length; w += width)
                {
                    h += TZConfig.SINGLE_TEXT_LINE_HEIGHT;
                }
                if (h > height)
                {
                    height = h;
                }
            }
            //每一行的高度（由文字的高度来决定）
            dict_row_height.put(row, height +  TZConfig.CELL_PADDING[1] + TZConfig.CELL_PADDING[3]);
        }
        // Each value is the tallest wrapped cell in the row plus the top and bottom CELL_PADDING
        // (indexes 1 and 3).
        return dict_row_height;
    }
}
