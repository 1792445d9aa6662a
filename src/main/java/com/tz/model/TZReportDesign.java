/*
 * Parses a report's design JSON into an ordered list of canvas pages, and returns the source table
 * models found along the way. A top-level object can carry the page control style, one or many
 * data tables, and one or many canvases. A top-level array is read as canvases only. Pages keep
 * the order in which they appear, and the lookup methods index into that list.
 */
package com.tz.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

public class TZReportDesign {

    /**
     * Pairs a page's group and title with its position in the whole design and within its group;
     * because the class is non-static, creating one needs an enclosing TZReportDesign instance.
     */
    public class ReportInfo {
        public String group_name;
        public String title;
        public int page_index_in_design;//所有设计中的设计
        public int page_index_in_group;//该组的页面

        public ReportInfo(String vgroup_name, String vtitle, int vindex_in_group, int index_in_design) {
            this.group_name = vgroup_name;
            this.title = vtitle;
            this.page_index_in_design = index_in_design;
            this.page_index_in_group = vindex_in_group;
        }
    }

    public enum PageControlStyle {
        /**
         * title_type stores these numbers, not the enum constants.
         */
        INDICATOR(1), TAB(2);

        private int type = 0;

        PageControlStyle(int _value) {
            this.type = _value;
        }

        public int getType() {
            return type;
        }
    }

    public ArrayList<TZCanvasDesign> ar_canvas = new ArrayList<TZCanvasDesign>();
    /**
     * Holds the raw integer read from "PageControlStyle", so it is not limited to 1 or 2.
     */
    public int title_type = PageControlStyle.INDICATOR.getType();

    /**
     * Scans every canvas and counts those whose GroupName equals the given name exactly; returns 0
     * when none match.
     */
    public int GetGroupCanvasDesignCount(String group_name) {
        int count = 0;
        for (int i = 0; i < this.ar_canvas.size(); i++) {
            if (this.ar_canvas.get(i).GroupName.equals(group_name)) {
                count++;
            }
        }
        return count;
    }

    public TZCanvasDesign GetCanvasDesign(int page_index) {
        // An out-of-range index, negative or too large, gives null instead of throwing.
        if (page_index < this.ar_canvas.size() && page_index >= 0) {
            return this.ar_canvas.get(page_index);
        } else {
            return null;
        }
    }

    /**
     * @brief 解析设计
     */
    public ArrayList<TZSourceTableModel> ParseString(String design_json){
        // Tables are returned to the caller, while canvases are appended to ar_canvas, so calling
        // this twice on one instance accumulates pages.
        ArrayList<TZSourceTableModel> lst_table = new ArrayList<TZSourceTableModel>();
        JsonParser jsonParser = new JsonParser();

        // Gson's parse throws a JsonParseException on malformed text, and this method does not
        // catch it.
        JsonElement json = jsonParser.parse(design_json);
        if (null != json) {
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    String key = entry.getKey();
                    JsonElement value = entry.getValue();
                    if (value.isJsonNull()) {
                        continue;
                    }

                    if (key.equals("PageControlStyle")) {
                        this.title_type = value.getAsInt();
                    } else if (key.equals("TZDataTable")) {
                        // Accepts either an array of tables or a single table object; any table
                        // whose own parse fails is dropped.
                        if (value.isJsonArray()) {
                            for (JsonElement je : value.getAsJsonArray()) {
                                TZSourceTableModel model = new TZSourceTableModel();
                                if (model.ParseJson(je)) {
                                    lst_table.add(model);
                                }
                            }
                        } else if (value.isJsonObject()) {
                            TZSourceTableModel model = new TZSourceTableModel();
                            if (model.ParseJson(value)) {
                                lst_table.add(model);
                            }
                        }
                    } else if (key.equals("z:TZCanvas") || key.equals("TZCanvas")) {
                        if (value.isJsonArray()) {
                            if (!this._array_parseJson(value)) {
                            }
                        } else {
                            if (!this._canvas_parseJson(value)) {
                            }
                        }
                    }

                }
            } else if (json.isJsonArray()) {
                // Each element that fails to parse is skipped, and the remaining elements are
                // still read.
                for (JsonElement jsElement : json.getAsJsonArray()) {
                    TZCanvasDesign canvas = new TZCanvasDesign();
                    if (canvas.ParseJson(jsElement)) {
                        this.ar_canvas.add(canvas);
                    }
                }
            }
        }
        return lst_table;
    }

    /**
     * Stops at the first canvas that fails to parse; canvases before it stay in ar_canvas and the
     * rest of the array is not read.
     */
    private boolean _array_parseJson(JsonElement json){
        for (JsonElement jsElement : json.getAsJsonArray()) {
            if (!this._canvas_parseJson(jsElement)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only a canvas that parses successfully is appended, so page indexes count successful
     * canvases only.
     */
    private boolean _canvas_parseJson(JsonElement json){
        TZCanvasDesign canvas = new TZCanvasDesign();
        if (canvas.ParseJson(json)) {
            this.ar_canvas.add(canvas);
            return true;
        } else {
            return false;
        }
    }
}
