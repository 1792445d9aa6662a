/*
 * A report designer's title bar: it inflates its layout, wires the back, config, refresh and title
 * taps to callbacks, and draws one page dot per title entry. Rebuilding the title list resets the
 * selection and rebuilds the dots and the label layout, and it also sets the swipe recognizer's
 * page count. After that, each change_title_config call moves the highlighted dot and keeps the
 * recognizer's current page in step. A swipe is passed out through the callback as a page
 * position. The title's config call then moves the dot.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.PixelUtil;

import java.util.ArrayList;

public class TZDesignTitleComboxViewController extends
		TZDesignTitleBaseViewController implements TZSwipeRecognizerCallback {
	/**
	 * Tapping this label asks the callback to show the catalog, but only when there is more than
	 * one title.
	 */
	protected TextView _label_title; // 显示title的TextView
	protected LinearLayout _control_page; // control_page中添加pageViews
	protected LinearLayout _pager_num_layout; // 显示_pagerNum_image和_label_title的容器
	/**
	 * Fixed label height, 34dp converted to pixels, used when several titles are shown; a single
	 * title lets the label fill the parent height instead.
	 */
	private final int _LABEL_TITLE_HEIGHT = PixelUtil.dp2px(34);
	/**
	 * Dot at position i stands for title i, so its indexes must stay aligned with _ar_title;
	 * selectPage reads from it by index.
	 */
	protected ArrayList<ImageView> _pagerNum_image = new ArrayList<ImageView>(); // 页码的顶点标记

	protected TZSwipeRecognizer _swipe;

	/**
	 * Set by _buildTitleStyle when there is exactly one title, so that change_title_config keeps
	 * the dots hidden even when the title is shown.
	 */
	protected boolean _is_one_label_title = false;
	/**
	 * Index of the dot currently highlighted, which selectPage clears on the next change; it is
	 * set back to 0 whenever the title list is rebuilt.
	 */
	protected Integer _old_index = 0; // 旧的index

	public TZDesignTitleComboxViewController(Context context,
			boolean direct_open_report, TZDesignTitleBaseCallback callback) {
		super(context, direct_open_report, callback);
		this._init();
		this._add_btn_back_long_press();
	}

	@SuppressWarnings("deprecation")
	void _init() {
		LayoutInflater inflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._view = inflater.inflate(R.layout.design_title_combox_view, this);
		this._label_title = (TextView) _view
				.findViewById(R.id.design_title_combox_view_design_label_title);
		this._control_page = (LinearLayout) _view
				.findViewById(R.id.design_title_combox_view_design_pager_num);
		this._btn_config = (ImageView) _view
				.findViewById(R.id.design_title_combox_view_design_btn_config);
		this._btn_refresh = (ImageView) _view
				.findViewById(R.id.design_title_combox_view_design_btn_refresh);
		this._btn_back = (ImageView) _view
				.findViewById(R.id.design_title_combox_view_design_btn_back_click);
		this._pager_num_layout = (LinearLayout) _view
				.findViewById(R.id.design_title_combox_view_relative_title_parent);

		this._btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TZDesignTitleComboxViewController.this._btn_back_click();
			}
		});

		this._btn_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TZDesignTitleComboxViewController.this._btn_config_click();
			}
		});

		this._btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The canvas callback may be absent, so a refresh tap then does nothing.
				if (TZDesignTitleComboxViewController.this._canvas_callback != null)
					TZDesignTitleComboxViewController.this._canvas_callback
							.OnNavRefreshBtnClick();
			}
		});

		// The recognizer reports swipes back through onSwipe; its page count and current page are
		// filled in later by _buildTitleStyle and change_title_config.
		this._swipe = new TZSwipeRecognizer(this._context, this._view, this);
		// title点击事件
		this._label_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (TZDesignTitleComboxViewController.this._ar_title.size() > 1) {
					TZDesignTitleComboxViewController.this._callback
							.OnDesignTitleShowCatalog(view);
				}
			}
		});
	}

	@Override
	public void onSwipe(int currentShowIndex) {
		// _old_index is not updated here; it only moves when the resulting change_title_config
		// call arrives with the new show_index.
		if (currentShowIndex > this._old_index) {
			this._callback.OnDesignTitleChangePage(this
					._title_pos_to_page_info_pos(currentShowIndex));
		} else {
			this._callback.OnDesignTitleChangePage(this
					._title_pos_to_page_info_pos(currentShowIndex));
		}
	}

	// 重建title信息
	@Override
	protected void rebuild_title_info(ArrayList<DesignTitleInfo> ar_title_info) {
		super.rebuild_title_info(ar_title_info);
		// Resets the highlighted dot to the first entry so the next change_title_config clears dot
		// 0 rather than a stale index.
		this._old_index = 0;
		if (this._ar_title.size() > 0) {
			this._buildTitleStyle();
		}
	}

	// 创建title样式
	public void _buildTitleStyle() {
		// The page count must be set before setRecognizer so that the recognizer knows how many
		// titles it can swipe between.
		this._swipe._pageCount = this._ar_title.size();
		this._swipe.setRecognizer();
		// Each dot is a 6dp square with 5dp left and right margins, added in title order so that
		// dot i matches title i.
		for (int i = 0; i < this._ar_title.size(); i++) {
			ImageView imageView = new ImageView(this._context);
			imageView.setBackgroundResource(R.drawable.page);
			this._pagerNum_image.add(imageView);

			LinearLayout.LayoutParams imlp = new LinearLayout.LayoutParams(
					PixelUtil.dp2px(6), PixelUtil.dp2px(6));
			imlp.setMargins(PixelUtil.dp2px(5), 0, PixelUtil.dp2px(5), 0);

			this._control_page.addView(imageView, imlp);
		}
		// With one title there is nothing to page through, so the dots are hidden.
		if (this._ar_title.size() == 1) {
			// 一个title则label_title没有按钮响应
			this._label_title.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			this._control_page.setVisibility(View.GONE);
			this._is_one_label_title = true;
		} else {
			this._label_title.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					this._LABEL_TITLE_HEIGHT));
			this._control_page.setVisibility(View.VISIBLE);
			this._is_one_label_title = false;
		}
	}

	@Override
	protected void change_title_config(boolean is_home_page,
			DesignTitleInfo info) {
		super.change_title_config(is_home_page, info);
		if (info != null) {
			this._label_title.setText(info.title);
			this._label_title.setTextColor(info.title_foreground);
			this._view.setBackgroundColor(info.title_background);
			if (info.title_show) {
				this._label_title.setVisibility(View.VISIBLE);
			} else {
				this._label_title.setVisibility(View.GONE);
			}

			if (info.title_show && !this._is_one_label_title) {
				this._control_page.setVisibility(View.VISIBLE);
			} else {
				this._control_page.setVisibility(View.GONE);
			}

			// Deselecting the old dot before selecting the new one keeps the result right when
			// both are the same: from index 2 to 2, the dot ends selected. Both indexes must be
			// within _pagerNum_image.
			int temp_index = info.show_index;
			this.selectPage(this._old_index, false);
			this.selectPage(temp_index, true);
			this._swipe._currentPageIndex = temp_index;
			this._old_index = temp_index;
		}
	}

	// 设置选中页面和未选中页面样式
	protected void selectPage(int index, boolean isSelect) {
		// Throws IndexOutOfBoundsException if index is outside the dots built by _buildTitleStyle.
		if (isSelect) {
			this._pagerNum_image.get(index).setBackgroundResource(
					R.drawable.page_select);
		} else {
			this._pagerNum_image.get(index).setBackgroundResource(
					R.drawable.page);
		}
	}

	@Override
	protected void _clearTitleInfo() {
		// Drops the dot list and its views before the base class clears its own title data, so a
		// later rebuild starts with no leftover dots.
		this._pagerNum_image.clear();
		if (this._control_page.getChildCount() > 0)
			this._control_page.removeAllViews();
		super._clearTitleInfo();
	}
}
