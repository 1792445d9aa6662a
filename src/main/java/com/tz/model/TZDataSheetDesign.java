/*
 * Describes a data sheet component whose "SheetData" JSON is mapped by Gson onto nested cell,
 * border, data and input settings. Every cell setting is also indexed in DictKeyCellConfig by a
 * key that packs its column and row, so a cell can be looked up directly. All other keys go to the
 * base class.
 */
package com.tz.model;

import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tz.util.TZConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TZDataSheetDesign extends TZComponentWithSqlTextDesign {

    public TZDataSheetDesign() {
        super(EnumComponentType.TZDataSheet);
    }

    /**
     * Packs the column into the high 16 bits and the row into the low 16 bits; column 2, row 5
     * gives 2 << 16 | 5 = 131077. Rows outside 0 to 65535 would overlap the column bits and
     * collide with other keys.
     */
    public static int s_ColumnRowToKey(int column, int row) {
        return (column << 16) | row;
    }

    public SheetDataModel SheetDataModel;
    /**
     * Cell settings keyed by s_ColumnRowToKey; when two cells share a column and row, the later
     * one in the list wins.
     */
    public Map<Integer, SheetDataModel.CellConfig> DictKeyCellConfig = new HashMap<>();

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("SheetData")) {
            // Field names in SheetDataModel and its nested classes must match the JSON keys, since
            // Gson maps them by name.
            SheetDataModel = new Gson().fromJson(value, SheetDataModel.class);
            for (SheetDataModel.CellConfig cell : SheetDataModel.CellConfig) {
                DictKeyCellConfig.put(s_ColumnRowToKey(cell.Column, cell.Row), cell);
            }
        } else {
            super._parse_key_value(key, value);
        }
    }

    @SuppressWarnings("unused")
    public static class SheetDataModel {
        public List<CellConfig> CellConfig;
        public List<BorderConfig> BorderConfig;

        @SuppressWarnings("unused")
        public static class CellConfig {
            public int Column;
            public int Row;
            public Integer BorderIndex;
            public Integer BorderLeftIndex;
            public Integer BorderRightIndex;
            public Integer BorderTopIndex;
            public Integer BorderBottomIndex;

            public String Background;
            public String Foreground;

            public String FontSize;
            public String HAlign;
            public String VAlign;

            public DataConfig DataConfig;
            public InputConfig InputConfig;

            /**
             * Left and Right align horizontally and centre vertically; null or any other value
             * centres both ways.
             */
            public int GetHAlign() {
                int halign = Gravity.CENTER;
                if (HAlign != null) {
                    if (HAlign.equals("Left"))
                        halign = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    else if (HAlign.equals("Right"))
                        halign = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                }
                return halign;
            }

            @SuppressWarnings({"ConstantConditions"})
            public int GetFontSize() {
                int size = TZConfig.DEFAULT_FONT;
                if (!TextUtils.isEmpty(FontSize)) {
                    try {
                        Integer nullable = Integer.valueOf(FontSize);
                        if (nullable != null)
                            size = nullable;
                    } catch (NumberFormatException e) {
                        size = TZConfig.DEFAULT_FONT;
                    }
                }
                return size;
            }
        }

        @SuppressWarnings("unused")
        public static class BorderConfig {
            public int Width;
            public String Style;
            public String Color;
        }

        @SuppressWarnings("unused")
        public static class DataConfig {
            public String TableID;
            public String DataColumn;
            public String InputType;
            /**
             * Stays false unless the JSON supplies the key, since Gson keeps field initialisers
             * for keys it does not see.
             */
            public Boolean CombineSameValue = false;
            public String EditType;
            public String DataExtension;
        }

        @SuppressWarnings("unused")
        public static class InputConfig {
            public String TableID;
            public String InputType;
            public String TargetSourceID;
            public String TargetTableName;
            public String Text;
            public String DisableForeground;
            public String DisableBackground;
            public String InputExtension;
        }
    }
}
