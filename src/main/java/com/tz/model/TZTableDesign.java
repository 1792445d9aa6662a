/*
 * Design model for a table component: options for a count row, multi-line cells, frozen columns,
 * row and divider sizes, row colours and an optional index column. The constructor sets defaults,
 * and _parse_key_value overwrites them for each recognised key; unknown keys go to the chart base
 * class. The divider width is converted from dp to pixels, while the row height and the index
 * column width are stored as given.
 */
package com.tz.model;

import com.google.gson.JsonElement;
import com.tz.util.PixelUtil;
import com.tz.util.TZUtil;

public class TZTableDesign extends TZChartBaseDesign {
    public TZTableDesign(){
        super(EnumComponentType.TZTable);

        ShowCountRow = false;
        TableCountRowBottom = false;
        CountRowBold = false;
        CellMultiLine = false;
        TableCombinXColumn = false;
        FixedColumnCount = 1;
        TableHideTitleRow = false;
        TableRowToColumn = false;
        TableRowHeight = 0.0f;
        TableSplitLineHeight = 1;
        TableSplitLineColor = "#DCDCDC";
        TableOddRowColor = "#FFFFFF";
        TableEvenRowColor = "#FFFFFF";
        TableAddIndexColumn = false;
        TableIndexColumnWidth = 0;
        // The calculated index column width starts at 40dp converted to pixels. It is replaced
        // only when @TableIndexColumnWidth parses to a number.
        TableIndexColumnCalculateWidth = PixelUtil.dp2px(40.0f);
    }

    /**
     * 是否显示统计行
     */
    public boolean ShowCountRow;

    /**
     * 统计行显示底部还是头部
     */
    public boolean TableCountRowBottom;

    /**
     * 统计行是否加粗
     */
    public boolean CountRowBold;

    /**
     * 是否需要多行显示
     */
    public boolean CellMultiLine;

    /**
     * 是否把表格里第一个维度字段合并
     */
    public boolean TableCombinXColumn;

    /**
     * 冻结列数
     */
    public int FixedColumnCount;

    /**
     * 是否隐藏标题行
     */
    public boolean TableHideTitleRow;

    /**
     * 是否进行行列转换
     */
    public boolean TableRowToColumn;

    /**
     * 表格行高
     */
    public float TableRowHeight;

    /**
     * 表格分割宽度
     */
    public int TableSplitLineHeight;

    /**
     * 表格分割颜色
     */
    public String TableSplitLineColor;

    /**
     * 表格奇偶行背景色
     */
    public String TableOddRowColor, TableEvenRowColor;

    /**
     * 表格添加序号列
     */
    public Boolean TableAddIndexColumn;

    /**
     * 表格序号列宽
     */
    public int TableIndexColumnWidth;
    public int TableIndexColumnCalculateWidth;

    @Override
    protected void _parse_key_value(String key, JsonElement je_value) {
        // This if is not part of the else-if chain below. As a result, these two keys are stored
        // here and then also handed to the base class parser by the final else.
        if(key.equals("@TableShowCountRow") || key.equals("@ShowTotalRow")) {
            this.ShowCountRow = je_value.getAsBoolean();
        }
        if(key.equals("@TableCountRowBottom") || key.equals("@CountRowBottom")) {
            this.TableCountRowBottom = je_value.getAsBoolean();
        }else if(key.equals("@TotalTextBold") || key.equals("@TableCountRowBold")) {
            this.CountRowBold = je_value.getAsBoolean();
        }else if(key.equals("@TableCellMultiLine")) {
            this.CellMultiLine = je_value.getAsBoolean();
        }else if(key.equals("@TableCombinXColumn")) {
            this.TableCombinXColumn = je_value.getAsBoolean();
        }else if(key.equals("@ShowXColumnCount")) {
            this.UseXColumnCount = je_value.getAsInt();
            // A column count of zero or less is raised to 1, so at least one X column is always
            // used.
            if(this.UseXColumnCount <= 0) this.UseXColumnCount = 1;
        }else if(key.equals("@FixedColumnCount")) {
            this.FixedColumnCount = je_value.getAsInt();
        }else if(key.equals("@TableHideTitleRow")) {
            this.TableHideTitleRow = je_value.getAsBoolean();
        }else if(key.equals("@TableRowToColumn")) {
            this.TableRowToColumn = je_value.getAsBoolean();
        }else if(key.equals("@TableRowHeight")) {
            this.TableRowHeight = je_value.getAsFloat();
        }else if(key.equals("@TableSplitLineHeight")) {
            // The configured width is read in dp and stored as the int pixel value returned by
            // dp2px.
            this.TableSplitLineHeight = PixelUtil.dp2px(je_value.getAsFloat());
        }else if(key.equals("@TableSplitLineColor")) {
            this.TableSplitLineColor = je_value.getAsString();
        }else if(key.equals("@TableOddRowColor")) {
            this.TableOddRowColor = je_value.getAsString();
        }else if(key.equals("@TableEvenRowColor")) {
            this.TableEvenRowColor = je_value.getAsString();
        }else if(key.equals("@TableAddIndexColumn")) {
            this.TableAddIndexColumn = je_value.getAsBoolean();
        }else if(key.equals("@TableIndexColumnWidth")) {
            try{
                // Quotes are stripped from the raw JSON text before conversion, so both 30 and
                // "30" give 30. A null result leaves both widths unchanged, and intValue
                // truncates, turning 30.7 into 30.
                Double db_width = TZUtil.s_value_to_nullable_nostring_double(
                        je_value.toString().replace("\"",""));
                if(db_width != null){
                    this.TableIndexColumnWidth = db_width.intValue();
                    // The configured width replaces the dp-based default without any conversion.
                    this.TableIndexColumnCalculateWidth = TableIndexColumnWidth;
                }
            }catch (Exception ex){
                // Any failure is printed and otherwise ignored, so the previous widths are kept.
                ex.printStackTrace();
            }
        }else{
            super._parse_key_value(key, je_value);
        }
    }
}
