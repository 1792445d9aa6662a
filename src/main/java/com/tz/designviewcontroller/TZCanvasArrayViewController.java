/*
 * Keeps one canvas view per page design index stacked in a FrameLayout, creating each lazily and
 * caching it so returning to a page reuses it. ChangePage and ChangePageHistory switch which
 * cached canvas is visible and update the current index and canvas together. Events raised by the
 * canvases are passed unchanged to the owner callback. Touch interception hides open input editors
 * and turns swipes that start near the left or right edge into slide callbacks. The destroy
 * methods tear down all or all but one cached canvas.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.tz.SimpleBlockViewController.TZInputViewController;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.model.TZCanvasDesign;
import com.tz.report.TZReportNavigationController;
import com.tz.util.AnimationUitl;
import com.tz.util.MyLog;
import com.tz.util.TZConfig;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 一张报表的多个页面的容器
 */
public class TZCanvasArrayViewController extends FrameLayout implements
		TZCanvasCallback {

	/**
	 * Owner that receives every forwarded event and every edge swipe; set by the constructor and
	 * dereferenced without checks, so it must not be null.
	 */
	protected TZCanvasArrayCallback _callback;

	/**
	 * Pointer count for the current gesture: 1 on first down, adjusted for each extra pointer, 0
	 * on up.
	 */
	private int mode = 0;
	private int _move_pos = 0;
	/**
	 * X of the first touch, or 0 after an up or a page turn.
	 */
	private int _down_pos = 0;
	/**
	 * A swipe from an edge must travel more than this many pixels to turn the page.
	 */
	private int move_valid_length = 35;

	protected TZDesignParameter _design_parameter;

	/**
	 * This and the following callback methods only forward to the owner callback; the value named
	 * report_id here is passed on as the page design index.
	 */
	@Override
	public void OnChangeCanvasViewController(String group_name, int page_index,
			ArrayList<TZSelectorParameter> ar_selector_parameter) {
		_callback.OnChangeCanvasViewController(group_name, page_index,
				ar_selector_parameter);
	}

	@Override
	public void OnChangeDesignViewController(int report_id) {
		_callback.OnChangeDesignViewController(report_id);
	}

	@Override
	public void OnOpenUrl(String url) {
		_callback.OnOpenUrl(url);
	}

	@Override
	public TZReportNavigationController OnGetNavgation() {
		return _callback.OnGetNavgation();
	}

	@Override
	public void OnSlideChangeToLeft() {
		_callback.OnSlideChangeToLeft();

	}

	@Override
	public void OnSlideChangeToRight() {
		_callback.OnSlideChangeToRight();
	}

	/**
	 * Canvas cache keyed by page design index; filled by ChangePage and emptied by the destroy
	 * methods.
	 */
	protected Map<Integer, TZCanvasViewController> _dict_canvas_viewcontroller = new HashMap<Integer, TZCanvasViewController>();

	/**
	 * Static, so it is shared by every instance and holds the index from the most recent
	 * ChangePage on any of them.
	 */
	private static int _design_index = 0;

	/**
	 * 当前的画布的页码设计下标（非页面下标，为-1时将不显示）
	 */
	private int _page_design_index = -1;
	/**
	 * Null until a page is first shown.
	 */
	protected TZCanvasViewController _current_canvas_vc = null;

	private Context _context;

	public TZCanvasArrayViewController(Context context,
			TZDesignParameter design_parameter, TZCanvasArrayCallback callback)
	{
		super(context);

		this._design_parameter = design_parameter;
		this._context = context;
		this._callback = callback;

	}

	/**
	 * Shows an already created canvas without creating one or animating, and returns whether it
	 * could. It returns false when the cache is empty or either the current or the target index
	 * has no canvas, e.g. before any ChangePage the current index is -1, so the lookup gives null.
	 */
	public Boolean ChangePageHistory(int page_design_index) {
		if (_dict_canvas_viewcontroller.size() < 1) {
			return false;
		} else {
			TZCanvasViewController vc_old = _dict_canvas_viewcontroller
					.get(_page_design_index);
			TZCanvasViewController vc_new = _dict_canvas_viewcontroller
					.get(page_design_index);
			if (vc_old != null && vc_new != null) {
				MyLog.logMsg("vc_old title" + vc_old.GetTitle()
						+ " ,vc new title:" + vc_new.GetTitle());
				MyLog.logMsg("_page_design_index:" + _page_design_index
						+ " page_design_index: " + page_design_index);

				// Debug log of every cached index and its title.
				Iterator it = _dict_canvas_viewcontroller.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, TZCanvasViewController> vc = (Map.Entry<Integer, TZCanvasViewController>) it
							.next();
					MyLog.logMsg("page_index:" + String.valueOf(vc.getKey())
							+ "vc title:" + vc.getValue().GetTitle());
				}

				if (vc_new == vc_old) {
					vc_new.setVisibility(View.VISIBLE);
				} else {
					vc_new.setVisibility(View.VISIBLE);
					// INVISIBLE here, whereas the animated path uses GONE.
					vc_old.setVisibility(View.INVISIBLE);
					this._current_canvas_vc = vc_new;
					_page_design_index = page_design_index;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the given design page current, creating and caching a full-size canvas on first use.
	 * The current canvas and index are updated before the old page is hidden, and the new canvas
	 * then loads its values using the old page's selector parameters and the drill-down
	 * parameters.
	 */
	public void ChangePage(int page_design_index, int animation_type,
			int width, int height,
			ArrayList<TZSelectorParameter> ar_drill_down_parameter)
	{
		TZCanvasViewController vc_old = _dict_canvas_viewcontroller
				.get(_page_design_index);
		TZCanvasViewController vc_new = _dict_canvas_viewcontroller
				.get(page_design_index);

		boolean new_create_canvas = false;
		if (vc_new == null) {
			// The canvas design comes from the report design by the same index used as the cache
			// key.
			TZCanvasDesign design = _design_parameter.report_design
					.GetCanvasDesign(page_design_index);

			vc_new = new TZCanvasViewController(_context, _design_parameter,
					design, page_design_index, width, height, this);

			FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			addView(vc_new, param1);

			_dict_canvas_viewcontroller.put(page_design_index, vc_new);
			new_create_canvas = true;
		}
		this._current_canvas_vc = vc_new;
		_page_design_index = page_design_index;

		// Publishes the index through the static getter.
		_design_index = _page_design_index;

		if (vc_old != null) {
			// The old page's filter view is cleared even when the target is the same page.
			vc_old.ClearFilterView();

			if (vc_old != vc_new)
				_design_animation(vc_new, vc_old, animation_type);
			else
				vc_new.setVisibility(View.VISIBLE);
		}

		else {
			vc_new.setVisibility(View.VISIBLE);
		}
		
		
		
		// Passes null selector parameters when there was no previous page; the flag tells the
		// canvas whether it was just created.
		vc_new.LoadValueWhenChangeCanvas(vc_old != null ? vc_old._dict_selector_parameter
				: null, ar_drill_down_parameter, new_create_canvas);

	}
	
	/**
	 * Reloads only the visible canvas, so a page must already have been shown.
	 */
	public void RefreshData() {
		
		_current_canvas_vc.RefreshData(null);
	}

	/**
	 * Applies to every cached canvas, hidden ones included, so pages shown later match.
	 */
	public void ShowBorderChanged(boolean is_show) {
		Iterator it = _dict_canvas_viewcontroller.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, TZCanvasViewController> vc = (Map.Entry<Integer, TZCanvasViewController>) it
					.next();
			vc.getValue().ShowBorderChanged(is_show);
		}
	}

	/**
	 * Never consumes touches except on an edge swipe: returning true then takes the rest of the
	 * gesture from the child canvases.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			_down_pos = (int) ev.getX();
			// Any new touch closes the edit views of input components on the visible canvas.
			if (_current_canvas_vc != null)
				for (TZComponentViewController component: _current_canvas_vc._ar_component) {
					if (component instanceof TZInputViewController) {
						TZInputViewController input = (TZInputViewController) component;
				        input.HideEditView();
					}
				}
			break;
		// 松开
		case MotionEvent.ACTION_UP:
			mode = 0;
			_down_pos = 0;
			break;
		// 副点松开
		case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_2_DOWN:
			mode += 1;
			break;
		// 移动：从左右边缘滑动时翻页
		case MotionEvent.ACTION_MOVE:
			// Left edge: a rightward drag. E.g. a touch down at x=10 (if within EDGE) that moves
			// to x=50 gives 40 > 35 and slides left.
			if (_down_pos <= TZConfig.EDGE) {
				_move_pos = (int) (ev.getX() - _down_pos);
				if (_move_pos > move_valid_length) {
					System.out.println("左翻");
					_callback.OnSlideChangeToLeft();
					_down_pos = 0;
					return true;
				}
			} else if (_down_pos >= (this.getLayoutParams().width)
					- TZConfig.EDGE) {
				_move_pos = (int) (_down_pos - ev.getX());
				System.out.println(_move_pos);
				if (_move_pos > move_valid_length) {
					System.out.println("右翻");
					_callback.OnSlideChangeToRight();
					_down_pos = 0;
					return true;
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Destroys and detaches every cached canvas; the current index and current canvas are left
	 * unchanged.
	 */
	public void destroy() {
		
		if (_dict_canvas_viewcontroller != null) {
			for (TZCanvasViewController canvasViewController : _dict_canvas_viewcontroller
					.values()) {
				if (canvasViewController != null) {
					canvasViewController.destroy();
					removeView(canvasViewController);
				}

			}
			
			_dict_canvas_viewcontroller.clear();
		}
		
		
	}

	/**
	 * Keeps only the canvas cached under the given index. Keys are copied to an array first so
	 * entries can be removed while looping, and any exception empties the cache without destroying
	 * the remaining views.
	 */
	public void destroy(int first_page_info_pos) {
		
		if (_dict_canvas_viewcontroller != null) {
			try {
				Integer[] temp = _dict_canvas_viewcontroller.keySet().toArray(
						new Integer[0]);
				for (int i = 0, count = temp.length; i < count; i++) {
					int pos = temp[i];

					if (pos != first_page_info_pos) {
						TZCanvasViewController canvasViewController = _dict_canvas_viewcontroller
								.get(pos);
						_dict_canvas_viewcontroller.remove(pos);
						if (canvasViewController != null) {
							canvasViewController.destroy();
							removeView(canvasViewController);
						}

					}

				}
			} catch (Exception e) {
				_dict_canvas_viewcontroller.clear();
			}
		}
		
	}

	/**
	 * Types 1 and 3 slide over 250 ms in opposite directions; 0, 2 and any other value switch at
	 * once. The old page is set GONE right after its exit animation starts.
	 */
	private void _design_animation(TZCanvasViewController vc_new,
			final TZCanvasViewController vc_old, int animation_type) {
		switch (animation_type) {

		case 0:
			// 无动画切换
			vc_new.setVisibility(View.VISIBLE);
			vc_old.setVisibility(View.GONE);
			break;
		case 1:
			// 新页从右移入，旧页向左移出
			
			vc_new.setVisibility(View.VISIBLE);
			// false: each child animation keeps its own interpolator; the duration is set on the
			// whole set.
			AnimationSet animationset1 = new AnimationSet(false);
			animationset1.setDuration(250);
			new AnimationUitl().right_in_anim(_context,
					animationset1);
			vc_new.startAnimation(animationset1);

			AnimationSet animationset1_1 = new AnimationSet(false);
			animationset1_1.setDuration(250);
			new AnimationUitl().left_out_anim(_context,
					animationset1_1);
			vc_old.startAnimation(animationset1_1);
			vc_old.setVisibility(View.GONE);
			break;
		case 2:
			// 无动画切换
			vc_new.setVisibility(View.VISIBLE);
			vc_old.setVisibility(View.GONE);
			break;

		case 3:
			// 新页从左移入，旧页向右移出
			
			vc_new.setVisibility(View.VISIBLE);
			AnimationSet animationset3 = new AnimationSet(false);
			animationset3.setDuration(250);
			new AnimationUitl().left_in_anim(_context,
					animationset3);
			vc_new.startAnimation(animationset3);

			AnimationSet animationset3_3 = new AnimationSet(false);
			animationset3_3.setDuration(250);
			new AnimationUitl().right_out_anim(_context,
					animationset3_3);
			vc_old.startAnimation(animationset3_3);
			vc_old.setVisibility(View.GONE);
			break;
		default:
			vc_old.setVisibility(View.GONE);
			vc_new.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Index from the latest ChangePage on any instance, or 0 if none has run.
	 */
	public static int GetDesignIndex() {
		
		return _design_index;
	}
}
