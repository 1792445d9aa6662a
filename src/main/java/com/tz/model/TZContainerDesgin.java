/*
 * Builds a container's design model from JSON. Each recognised component key becomes its own
 * design object, and accepted children are kept in ar_component in ascending ZIndex order. Chart
 * keys go through _convert_component_type to a TZChartDesign, other known keys (including nested
 * containers) get their own design class, and unrecognised keys fall to the base class. After
 * parsing, ParseJson links charts that drill down to one another: it sets each target's DrillUpID
 * and IsDrillSourceHidden and clears DrillDownID on sources whose targets were not found among the
 * children.
 */
package com.tz.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;

public class TZContainerDesgin extends TZComponentDesign {

    public TZContainerDesgin() {
        super(EnumComponentType.TZContainer);
    }

    /**
     * Child designs in ascending ZIndex order, with equal values kept in insertion order; they are
     * added only through _insert_to_component_array so that order holds.
     */
    public ArrayList<TZComponentDesign> ar_component = new ArrayList<>();

    /**
     * Runs the base parse, then links drill-down charts among the children in three passes over
     * ar_component. It returns true whatever the base parse returned, so a nested container is
     * always inserted by its parent.
     */
    @Override
    public boolean ParseJson(JsonElement json) {
        super.ParseJson(json);

        // dict maps each drill-down target ID to the chart that drills into it and loses entries
        // as targets are matched; dict_all keeps every mapping for walking up the chain. If two
        // charts name the same target, the one later in ar_component wins.
        HashMap<Integer, TZChartBaseDesign> dict = new HashMap<>();
        HashMap<Integer, TZChartBaseDesign> dict_all = new HashMap<>();
        for (TZComponentDesign component : ar_component) {
            if (component instanceof TZChartBaseDesign) {
                TZChartBaseDesign chart = (TZChartBaseDesign) component;
                // Charts with no drill-down target are skipped. So is a chart whose DrillDownID is
                // its own ID, even if it also lists targets in ar_drill_down_chart_id.
                if (chart.DrillDownID <= 0 && chart.ar_drill_down_chart_id.size() == 0)
                    continue;
                if (chart.DrillDownID == chart.ID)
                    continue;
                if (chart.DrillDownID > 0) {
                    dict.put(chart.DrillDownID, chart);
                    dict_all.put(chart.DrillDownID, chart);
                }
                if (chart.ar_drill_down_chart_id.size() > 0) {
                    for (Integer chart_id : chart.ar_drill_down_chart_id) {
                        dict.put(chart_id, chart);
                        dict_all.put(chart_id, chart);
                    }
                }
            }
        }
        // Second pass: a chart whose ID is a recorded target gets the source's ID as DrillUpID.
        // Example: A (ID 1, DrillDownID 2), B (ID 2, DrillDownID 3) and C (ID 3), in that order,
        // give dict {2: A, 3: B}; B gets DrillUpID 1 and C gets DrillUpID 2.
        for (TZComponentDesign component : ar_component) {
            if (component instanceof TZChartBaseDesign) {
                TZChartBaseDesign chart = dict.get(component.ID);
                if (chart != null) {
                    ((TZChartBaseDesign) component).DrillUpID = chart.ID;
                    // Removing the matched target leaves in dict only the targets that no child
                    // claimed, which the final pass uses.
                    dict.remove(component.ID);

                    // Walks up through sources, at most 10 steps so a cycle of drill links cannot
                    // loop forever, to the first one whose DrillUpID is not positive at this
                    // moment, and copies its IsHidden. In the example, B reads A directly; for C
                    // the walk goes to B (DrillUpID 1), then dict_all.get(2) = A, so both take
                    // A.IsHidden if A's DrillUpID is not positive. DrillUpID is set in list order,
                    // so a source later in ar_component has not been linked yet when it is read
                    // here.
                    for (int count = 0; ++count <= 10; ) {
                        if (chart.DrillUpID <= 0) {
                            ((TZChartBaseDesign) component).IsDrillSourceHidden = chart.IsHidden;
                            break;
                        }
                        // dict_all is keyed by target ID, so looking up the current chart's own ID
                        // gives the chart that drills into it.
                        chart = dict_all.get(chart.ID);
                        if (chart == null)
                            break;
                    }
                }
            }
        }
        // Sources whose target ID matched no child lose their DrillDownID. A source listing
        // several targets is reset if any one of them was unmatched.
        for (TZChartBaseDesign chart : dict.values()) {
            chart.DrillDownID = 0;
        }

        return true;
    }

    /**
     * Routes one JSON key to a child parser. Each element of an array value, or a single object
     * value, becomes one component, which is added only when its own ParseJson returns true. For
     * component keys, values that are neither an array nor an object are dropped.
     */
    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        // Chart keys map to a chart type; None means the key is not a chart, and the explicit
        // component keys below are tried instead.
        EnumComponentType type = _convert_component_type(key);
        if (type != EnumComponentType.None) {
            if (value.isJsonArray()) {
                for (JsonElement json2 : value.getAsJsonArray()) {
                    TZChartDesign chart = new TZChartDesign(type);
                    if (chart.ParseJson(json2)) {
                        _insert_to_component_array(chart);
                    }
                }
            } else if (value.isJsonObject()) {
                TZChartDesign chart = new TZChartDesign(type);
                if (chart.ParseJson(value)) {
                    _insert_to_component_array(chart);
                }
            }
        } else
            //noinspection Constant
            if (key.equals("z:TZTable")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZTableDesign table = new TZTableDesign();
                    if (table.ParseJson(json_element)) {
                        _insert_to_component_array(table);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZMultiText")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZMultiTextDesign multi_text = new TZMultiTextDesign();
                    if (multi_text.ParseJson(json_element)) {
                        _insert_to_component_array(multi_text);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZMultiImage")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZMultiImageDesign multi_image = new TZMultiImageDesign();
                    if (multi_image.ParseJson(json_element)) {
                        _insert_to_component_array(multi_image);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZText")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZTextDesign text = new TZTextDesign();
                    if (text.ParseJson(json_element)) {
                        _insert_to_component_array(text);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZButton")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZButtonDesign button_design = new TZButtonDesign();
                    if (button_design.ParseJson(json_element)) {
                        _insert_to_component_array(button_design);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZInput")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZInputDesign input_design = new TZInputDesign();
                    if (input_design.ParseJson(json_element)) {
                        _insert_to_component_array(input_design);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZImage")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZImageDesign image = new TZImageDesign();
                    if (image.ParseJson(json_element)) {
                        _insert_to_component_array(image);
                    }
                }
            });
        } else if (key.equals("z:TZSignalLight") || key.equals("z:TZTrafficLight")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZSignalLightDesign light = new TZSignalLightDesign();
                    if (light.ParseJson(json_element)) {
                        _insert_to_component_array(light);
                    }
                }
            });
        }
        //noinspection Constant
        else if (key.equals("z:TZProgressBar")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZProgressBarDesign progress = new TZProgressBarDesign();
                    if (progress.ParseJson(json_element)) {
                        _insert_to_component_array(progress);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZDataSheet")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZDataSheetDesign sheet = new TZDataSheetDesign();
                    if (sheet.ParseJson(json_element)) {
                        _insert_to_component_array(sheet);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZGridLine")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZGridLineDesign grid_line = new TZGridLineDesign();
                    if (grid_line.ParseJson(json_element)) {
                        _insert_to_component_array(grid_line);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZXSelector")) {
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZXSelectorDesign x_selector = new TZXSelectorDesign();
                    if (x_selector.ParseJson(json_element)) {
                        _insert_to_component_array(x_selector);
                    }
                }
            });
        } else
            //noinspection Constant
            if (key.equals("z:TZContainer")) {
            // A nested container parses its own children and drill links before it is inserted
            // here.
            _parseJson(value, new ParseChart() {
                @Override
                public void Parse(JsonElement json_element) {
                    TZContainerDesgin container = new TZContainerDesgin();
                    if (container.ParseJson(json_element)) {
                        _insert_to_component_array(container);
                    }
                }
            });
        } else {
            // Any other key is a property of the container itself.
            super._parse_key_value(key, value);
        }
    }

    /**
     * Maps a JSON key such as "z:TZPieChart" to its chart type; any other key, including the
     * non-chart component keys, gives None.
     */
    EnumComponentType _convert_component_type(String type) {
        EnumComponentType type1;
        //noinspection Constant 
        switch (type) {
            case "z:TZColumnChart":
                type1 = EnumComponentType.TZColumnChart;
                break;
            case "z:TZColumnLineChart":
                type1 = EnumComponentType.TZColumnLineChart;
                break;
            case "z:TZPieChart":
                type1 = EnumComponentType.TZPieChart;
                break;
            case "z:TZLineChart":
                type1 = EnumComponentType.TZLineChart;
                break;
            case "z:TZTrendChart":
                type1 = EnumComponentType.TZTrendChart;
                break;
            case "z:TZBandChart":
                type1 = EnumComponentType.TZBandChart;
                break;
            case "z:TZDailChart":
                type1 = EnumComponentType.TZDailChart;
                break;
            case "z:TZDashboardChart":
                type1 = EnumComponentType.TZDashboardChart;
                break;
            case "z:TZRadarChart":
                type1 = EnumComponentType.TZRadarChart;
                break;
            case "z:TZBubbleChart":
                type1 = EnumComponentType.TZBubbleChart;
                break;
            case "z:TZPointChart":
                type1 = EnumComponentType.TZPointChart;
                break;
            case "z:TZMap":
                type1 = EnumComponentType.TZMap;
                break;
            default:
                type1 = EnumComponentType.None;
                break;
        }
        return type1;
    }

    /**
     * Inserts so that ar_component stays sorted by ascending ZIndex, provided it already was. A
     * value below the first goes to the front, a value equal to or above the last goes to the end,
     * and anything else is placed by the scan.
     */
    private void _insert_to_component_array(TZComponentDesign chart) {
        if (ar_component.size() == 0) {
            ar_component.add(chart);
        } else {
            if (chart.ZIndex < ar_component.get(0).ZIndex) {
                ar_component.add(0, chart);
            } else if (chart.ZIndex < ar_component.get(ar_component.size() - 1).ZIndex) {
                // The scan stops at the first element whose predecessor's ZIndex exceeds the new
                // value, then inserts before that predecessor. Example with ZIndex [1, 3, 5]:
                // inserting 2 stops at 5 (predecessor 3) with index 2 and goes in at position 1,
                // giving [1, 2, 3, 5]. Inserting 3 never stops, so index ends at 3 and it goes in
                // at position 2, after the existing 3.
                int prev_z_index = -1;
                int index = 0;
                for (TZComponentDesign exist_chart : ar_component) {
                    if (prev_z_index >= 0 && chart.ZIndex < prev_z_index)
                        break;
                    prev_z_index = exist_chart.ZIndex;
                    ++index;
                }
                ar_component.add(index - 1, chart);
            } else {
                ar_component.add(chart);
            }
        }
    }

    /**
     * Applies the callback to each element of an array value or to a single object value; other
     * JSON kinds are ignored.
     */
    private void _parseJson(JsonElement value, ParseChart parse_chart) {
        if (value.isJsonArray()) {
            for (JsonElement jsonElement2 : value.getAsJsonArray()) {
                parse_chart.Parse(jsonElement2);
            }
        } else if (value.isJsonObject()) {
            parse_chart.Parse(value);
        }
    }

    /**
     * Callback that builds and inserts one component from one JSON object; it is an inner class so
     * it can reach _insert_to_component_array.
     */
    private abstract class ParseChart {
        public abstract void Parse(JsonElement json_element);
    }

}
