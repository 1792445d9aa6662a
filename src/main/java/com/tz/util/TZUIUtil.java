/*
 * Opens a report's design screen and builds rounded, bordered backgrounds. s_open_design_vc fills
 * a TZDesignViewControllerInput from the logged-in server user model and the report model, builds
 * a TZDesignViewController from it and pushes that controller onto the given navigation
 * controller. GetGradientDrawable turns two colour strings into a GradientDrawable with a fill, a
 * border and rounded corners.
 */
package com.tz.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.tz.designviewcontroller.TZDesignBaseViewController;
import com.tz.designviewcontroller.TZDesignViewController;
import com.tz.designviewcontroller.TZDesignViewControllerCallback;
import com.tz.designviewcontroller.TZDesignWithTitleViewController;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.model.TZServerUserModel;
import com.tz.report.TZReportNavigationController;

import java.util.ArrayList;

public class TZUIUtil// ui 工具
{
	public static void s_open_design_vc(TZUnionModel model,
			boolean direct_open_report, int source_report_id,
			ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history_info, int old_page_pos,
			TZDesignViewControllerCallback callback,
			TZReportNavigationController _navigationController) {
		TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
		// This must run before design_string is copied into the input below, so the input gets the
		// loaded design.
		model.report_model.read_design_string_if_empty();
		boolean is_one_report_root = false;
		// The screen counts as a single-report root only for a direct open with no source report;
		// e.g. direct_open_report true with source_report_id -1 gives true, and with 5 gives
		// false.
		if (direct_open_report && source_report_id < 0) {
			is_one_report_root = true;
		}
		TZDesignBaseViewController.TZDesignViewControllerInput input = new TZDesignBaseViewController.TZDesignViewControllerInput();
		input.activity = _navigationController;
		input.user_role = server_user_model.user_role;
		input.user_cid_path = server_user_model.user_cid_path;
		input.document_dir = server_user_model.document_dir;
		input.report_id = model.report_model.id;
		input.source_report_id = source_report_id;
		input.design_string = model.report_model.design_string;
		input.source_table_json = model.report_model.lst_db_string;
		input.dict_image = model.dict_image_model;
		input.direct_open_report = is_one_report_root;
		input.ar_history_info = ar_history_info;
		input.old_page_pos = old_page_pos;
		input.callback = callback;
		input.report_type = model.report_model.report_type;
		// Any exception from building or adding the controller is printed and dropped, so the
		// caller is not told.
		try {
			// 实例化这个界面
			TZDesignViewController vc = new TZDesignViewController(input);

			_navigationController.AddDesignViewController(vc,
					is_one_report_root);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static GradientDrawable GetGradientDrawable(String stroke_color,
			String fill_color, int stroke_width, int round_radius) {
		// Color.parseColor throws IllegalArgumentException for text it cannot read, so both
		// strings must be colour names or #RRGGBB / #AARRGGBB values.
		int strokeColor = Color.parseColor(stroke_color);
		int fillColor = Color.parseColor(fill_color);
		// 边框填充类
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		// The corner radius is in pixels, like the stroke width.
		gd.setCornerRadius(round_radius);
		// 线宽单位是像素，线颜色
		gd.setStroke(stroke_width, strokeColor);
		return gd;
	}

}
