/*
 * Holds the settings of one chart or table axis field, read from a Gson JSON object. ParseJson
 * passes each non-null entry to _parse_key_value, which sets the matching field and builds the
 * image-colour, reference-line and dial lists through their own ParseJson. Any key it does not
 * recognise goes to the shared text formatter. Fields whose keys are absent keep their defaults.
 * get_image_color_design later picks the first image-colour rule that fits a cell value.
 */
package com.tz.model;

import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tz.util.EnumCalculation;
import com.tz.util.EnumFieldOrder;
import com.tz.util.PixelUtil;
import com.tz.util.TZUtil;

import echart.TZTextFormatter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

// Axis 设计
public class TZAxisDesign {
	public String   field_name     = "";    // 字段名称
	public boolean  x_axis         = false; // 是否为横轴字段
	public boolean  y_axis         = false; // 是否纵轴字段
	public EnumFieldOrder order    = EnumFieldOrder.NONE; // 字段顺序, 方向
	public EnumCalculation calculation = EnumCalculation.SUM;  // 计算方式 sum, avg, wavg
	public TZTextFormatter formatter   = new TZTextFormatter();
	public boolean  ignore_count  = false;    // 跳过计数
	
	// Only for x_axis
	public boolean  x_show_all     = false;     // 是否显示汇总列
	
	/**
	 * When x_show_all is true, _check_all_name puts back "All" if this name has been set to empty.
	 */
	public String   x_all_name     = "All";  // 汇总列名称

	// Only for y_axis
	public String   stack_name     = "";     // 堆叠名称
	public boolean  second_y_axis  = false; // 是否为第二纵轴字段
	public boolean  show_as_line   = false;  // 是否显示为折线
	/**
	 * Null means no width is configured; parsing stores pixels converted from the configured dp
	 * value.
	 */
	public Integer  column_width   = null;
	public Integer  column_align   = Gravity.CENTER;
	public String   column_group_name = "";
	public String new_column_name     = "";  // 列重整后名
	/**
	 * Set by parsing once any accepted image-colour entry has a non-empty image; nothing here sets
	 * it back to false.
	 */
	public boolean is_column_exist_image   = false; // 列中是否配置了图片

	public boolean  bubble_size    = false;  // 是否为气泡大小显示字段
	public boolean  bubble_text    = false;  // 在气泡上添加文字注解
	public boolean  bubble_tooltip = false;  // 气泡提示
	public Double   reference_min        = null;    // 标准分布区间
	public Double   reference_max        = null;    // 标准分布区间
	public Double   reference_min_percent = null;   // 标准分布区间百分比
	public Double   reference_max_percent = null;   // 标准分布区间百分比
	
	public ArrayList<TZImageColorDesign>      ar_image_color      = new ArrayList<>();
	public ArrayList<TZReferenceLineDesign>   ar_reference_line   = new ArrayList<>();
	public ArrayList<TZDailConfig>            ar_dail_config      = new ArrayList<>(); // 仪表盘设计
	
	public Integer	drill_down_chart_id       = 0;
	public String   drill_down_group_name     = "";
	public Integer  drill_down_page_index     = 0;    // 总分布图下钻
	
	/**
	 * Returns the first rule, in list order, that matches, or null if none does. A numeric value
	 * with both bounds set matches an inclusive range; with only dmin it needs value >= dmin; with
	 * only dmax it needs value < dmax (exclusive). A rule with no numeric bounds never matches a
	 * number. Example: value 5 with rules [0..4] and [dmin 5] returns the second rule.
	 */
	public TZImageColorDesign get_image_color_design(Object column_value) {
		if (ar_image_color.size() > 0) {
			// A null result here sends the value to the string branch, which only matches text
			// exactly equal to the rule's min or max.
			Double d_value = TZUtil.s_value_to_nullable_nostring_double(column_value);
			for (TZImageColorDesign idesign : ar_image_color) {
				if (d_value != null) {
					if (idesign.dmin != null && idesign.dmax != null) {
						if (d_value >= idesign.dmin && d_value <= idesign.dmax) {
							return idesign;
						}
					} else if (idesign.dmin != null && idesign.dmax == null) {
						if (d_value >= idesign.dmin) {
							return idesign;
						}
					} else if (idesign.dmin == null && idesign.dmax != null) {
						if (d_value < idesign.dmax) {
							return idesign;
						}
					}
				} else {
					if (column_value instanceof String) {
						String temp = column_value.toString();
						if (temp.equals(idesign.min) || temp.equals(idesign.max)) {
							return idesign;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns false and changes nothing for a null or non-object element. JSON nulls are skipped,
	 * so those fields keep their current values. A value of the wrong JSON type makes a Gson
	 * getter throw, and nothing here catches it.
	 */
	public boolean ParseJson(JsonElement json_axis) {
		if (json_axis != null && json_axis.isJsonObject()) {
			Set<Map.Entry<String, JsonElement>> src_entry_set = json_axis.getAsJsonObject().entrySet(); 
			for(Map.Entry<String, JsonElement> entry : src_entry_set) {
				String key = entry.getKey();
				JsonElement jvalue = entry.getValue();
				if (jvalue.isJsonNull()) continue;
				
				_parse_key_value(key, jvalue);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Keys match exactly and are case-sensitive. The list keys append to the existing lists, so
	 * parsing twice adds the entries a second time.
	 */
	protected void _parse_key_value(String key, JsonElement value) {
		if (key.equals("name")) {                    field_name = value.getAsString(); 
		} else if (key.equals("x_axis")) {           x_axis = value.getAsBoolean();
		} else if (key.equals("ignore_count")) {     ignore_count = value.getAsBoolean();
		} else if (key.equals("y_axis")) {           y_axis = value.getAsBoolean();	
		} else if (key.equals("order")) {
			String temp = value.getAsString();
			// Any text other than "asc" or "desc" resets the order to NONE.
			if (temp.equals("asc")) {
				order = EnumFieldOrder.ASC;
			} else if (temp.equals("desc")) {
				order = EnumFieldOrder.DESC;
			} else {
				order = EnumFieldOrder.NONE;
			}
		} else if (key.equals("calculation")) {
			String temp = value.getAsString();
			// Any unrecognised text falls back to SUM.
			if (temp.equals("wavg")) {
				calculation = EnumCalculation.WAVG;
			} else if (temp.equals("avg")) {
				calculation = EnumCalculation.AVG;
			} else {
				calculation = EnumCalculation.SUM;
			}			
		} else if (key.equals("drill_down_chart_id")) {   drill_down_chart_id = value.getAsInt();
		} else if (key.equals("drill_down_group_name")) { drill_down_group_name = value.getAsString();
		} else if (key.equals("drill_down_page_index")) { drill_down_page_index = value.getAsInt();		
		} else if (key.equals("x_show_all")) {       x_show_all = value.getAsBoolean(); _check_all_name();
		} else if (key.equals("x_all_name")) {       x_all_name = value.getAsString(); _check_all_name();
		} else if (key.equals("stack_name")) {       stack_name = value.getAsString();
		} else if (key.equals("second_y_axis")) {    second_y_axis = value.getAsBoolean();
		} else if (key.equals("show_as_line")) {     show_as_line = value.getAsBoolean();		
		} else if (key.equals("column_width")) {
			// An empty string leaves column_width unchanged; otherwise the number is read as dp
			// and converted to pixels.
			if (!TextUtils.isEmpty(value.getAsString())) {
				column_width = PixelUtil.dp2px(value.getAsInt()); 
			}
		} else if (key.equals("column_align")) {
			String temp = value.getAsString();
			// Unrecognised alignment text leaves the previous value in place, which is centre by
			// default.
			if (temp.equals("left")) {
				column_align = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			} else if (temp.equals("right")) {
				column_align = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			} else if (temp.equals("center")) {
				column_align = Gravity.CENTER;
			}			
		} else if (key.equals("column_group")) {     column_group_name = value.getAsString();
		} else if (key.equals("column_name")) {      new_column_name = value.getAsString();
		} else if (key.equals("lst_image_color")) {
			JsonArray jcolors = value.getAsJsonArray();
			for (JsonElement jcolor : jcolors) {
				TZImageColorDesign lst_image_color = new TZImageColorDesign();
				// Entries whose own ParseJson returns false are dropped silently.
				if (lst_image_color.ParseJson( jcolor)) {
					ar_image_color.add( lst_image_color);
					if (!lst_image_color.image.isEmpty()) is_column_exist_image = true; //只要配置了图片，就修改状态
				}
			}
		} else if (key.equals("lst_reference_line")) {
			JsonArray jcolors = value.getAsJsonArray();
			for (JsonElement jcolor : jcolors) {
				TZReferenceLineDesign lst_reference_line = new TZReferenceLineDesign();
				if (lst_reference_line.ParseJson( jcolor)) {
					ar_reference_line.add( lst_reference_line);
				}
			}			
		} else if (key.equals("bubble_size")) {      bubble_size = value.getAsBoolean();
		} else if (key.equals("bubble_text")) {      bubble_text = value.getAsBoolean();
		} else if (key.equals("bubble_tooltip")) {   bubble_tooltip = value.getAsBoolean();
		} else if (key.equals("reference_min")) {    reference_min = value.getAsDouble(); 
		} else if (key.equals("reference_max")) {    reference_max = value.getAsDouble(); 
		} else if (key.equals("reference_max_percent")) {    reference_max_percent = value.getAsDouble(); 
		} else if (key.equals("reference_min_percent")) {    reference_min_percent = value.getAsDouble(); 
		} else if (key.equals("lst_dail_config") || key.equals("lst_dashboard_section")) {
			// Both key spellings fill the same list.
			JsonArray arr = value.getAsJsonArray();
			for (JsonElement jitem : arr) {
				TZDailConfig item = new TZDailConfig();
				if (item.ParseJson(jitem)) {
					ar_dail_config.add(item);
				}
			}			
		} else {
			// Every key not handled above, including unknown ones, is offered to the formatter.
			formatter.ParseKeyValue(key, value);
		}
	}
	
	/**
	 * Runs after either x_show_all or x_all_name is parsed, so key order does not matter. Example:
	 * "x_all_name": "" followed by "x_show_all": true leaves the name as "All".
	 */
	private void _check_all_name() {
		if (x_show_all && x_all_name.isEmpty()) x_all_name = "All";
	}
}
