/*
 * Designer screen that adds a config drop menu on top of the paged designer. The constructor
 * builds the config controller with this object as its callback. OnDesignTitleShowConfig opens the
 * menu, and the menu's choices come back through the TZDesignConfigCallback methods. Those methods
 * change the shared design parameters, the current canvas design's frame flag, the content view
 * and the history list.
 */
package com.tz.designviewcontroller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.tz.blockviewcontroller.TZDropMenu;

@SuppressLint("ValidFragment")
public class TZDesignViewController extends TZDesignWithPageViewController
		implements TZDesignConfigCallback {
	public TZDesignViewController(TZDesignViewControllerInput input) {
		super(input);
		this._vc_config = new TZDesignConfigViewController(this._context,
				this._direct_open_report, this);
	}

	@Override
	public void OnDesignTitleShowConfig(View view) {
		// 首页不显示配置
		if (this._current_page_info_pos != -1) {
			int page_design_index = this._ar_page_info
					.get(this._current_page_info_pos).page_design_index;
			this._vc_config
					.SetParameter(
							this._design_parameter.selector_value_union_change,
							this._design_parameter.report_design
									.GetCanvasDesign(page_design_index).ShowFrame);
			// Opens below and to the left of the tapped view over a translucent gray backdrop, 100
			// of 255 alpha.
			this._design_config_Menu.showMenu(view,
					this._vc_config._config_layout, this._vc_content,
					TZDesignConfigViewController.LAYOUT_WIDTH,
					TZDesignConfigViewController.LAYOUT_HEIGHT,
					TZDropMenu.ShowOrientation.DOWN_LEFT.getOrientation(), 0, Color
							.argb(100, 128, 128, 128));
		}
	}

	@Override
	public void OnDesignConfigUnionChange(boolean union) {
		// 设置联动事件
		TZDesignViewController.this._design_parameter.selector_value_union_change = union;
		// One switch drives both the selector-value and the selected-x union flags together.
		TZDesignViewController.this._design_parameter.selected_x_union_change = union;
	}

	@Override
	public void OnDesignConfigShowBorder(boolean show) {
		// 设置边框显示
		TZDesignViewController.this._vc_content.ShowBorderChanged(show);
		// Stores the choice in the canvas design of the current page so the menu shows it the next
		// time it opens; this indexes _ar_page_info with the current position, which is not -1
		// while the menu is open.
		int page_design_index = TZDesignViewController.this._ar_page_info
				.get(TZDesignViewController.this._current_page_info_pos).page_design_index;
		TZDesignViewController.this._design_parameter.report_design
				.GetCanvasDesign(page_design_index).ShowFrame = show;
	}

	@Override
	public void OnDesignRefresh() {
		// 刷新
		TZDesignViewController.this._vc_content.RefreshData();
	}

	@Override
	public void OnDesignConfigPostil(View view) {
		TZDesignViewController.this._design_layout.addView(view);
	}

	@Override
	public void OnReremovePostilView(View view) {
		TZDesignViewController.this._design_layout.removeView(view);
	}

	@Override
	public void OnColseDesign() {
		// 关闭设计器
		// 如果不是直接打开报表则关闭,否则执行返回
		if (!this._ar_history_info.get(0).direct_open_report)
			this._close_design();
		else
			this.OnDesignTitleClickBack();
	}

	@Override
	public void OnDesignConfigSelfClosed() {
		// 关闭配置菜单
		TZDesignViewController.this._design_config_Menu.closeMenu();
	}

	@Override
	public void OnBackHomePage() {
		// 只保留首页的历史信息
		if (this._ar_history_info.size() != 1) {
			TZHistoryInfo temp_info = this._ar_history_info.get(0);
			this._ar_history_info.clear();
			temp_info.page_info_pos = 0;
			this._ar_history_info.add(temp_info);
			this._after_modify_history(temp_info.report_id, 0);
		}
	}
}
