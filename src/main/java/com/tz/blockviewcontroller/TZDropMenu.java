/*
 * Shows a PopupWindow beside an anchor view in one of six positions while a colored overlay view
 * sits in a given parent. showMenu adds the overlay, shows the popup and registers a dismiss
 * listener that notifies callback, removes the overlay and detaches the content. closeMenu
 * dismisses the current popup and clears the field.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tz.R;

public class TZDropMenu {

	/**
	 * Each constant's number matches the int orientation that showMenu compares against and the
	 * case labels of its switch.
	 */
	public enum ShowOrientation {
		DOWN_LEFT(0), DOWN_RIGHT(1), UP_LEFT(2), UP_RIGHT(3), DOWN_MIDDLE(4), UP_MIDDLE(
				5);

		private int orientation;

		private ShowOrientation(int orientation) {
			this.orientation = orientation;
		}

		public int getOrientation() {
			return orientation;
		}
	}

	public interface TZDropMenuCallback {
		public void closeMenu();
	}

	Context context;
	PopupWindow popupWindow;
	/**
	 * Called on every dismissal, whether closeMenu or the window itself causes it.
	 */
	public TZDropMenuCallback callback;

	public TZDropMenu(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @param showView
	 *            显示到该view的位置
	 * @param contentView
	 *            菜单的内容视图
	 * @param viewGroup
	 *            底层布局
	 * @param popupWidth
	 *            菜单显示的窗口宽度
	 * @param popupHeight
	 *            菜单显示的窗口高度
	 * @param orientation
	 *            显示位置
	 * @param offHeight
	 *            偏移地高度
	 * @param color
	 *            透明区域的颜色
	 */
	public void showMenu(View showView, View contentView,
			final ViewGroup viewGroup, int popupWidth, int popupHeight,
			int orientation, int offHeight, int color) {
		// This overlay is tinted with color and removed again when the popup is dismissed or fails
		// to show.
		final View temp_view = new View(context);
		temp_view.setBackgroundColor(color);
		viewGroup.addView(temp_view);
		popupWindow = new PopupWindow(contentView, popupWidth, popupHeight, true);
		popupWindow.setTouchable(true);

		// Only left and right placements get a scale animation; the middle ones keep the default.
		if (orientation == ShowOrientation.DOWN_RIGHT.orientation
				|| orientation == ShowOrientation.UP_RIGHT.orientation) {
			popupWindow.setAnimationStyle(R.style.leftscale);
		} else if (orientation == ShowOrientation.DOWN_LEFT.orientation
				|| orientation == ShowOrientation.UP_LEFT.orientation) {
			popupWindow.setAnimationStyle(R.style.rightscale);
		}

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);

		switch (orientation) {
		case 0:
			try {
				// For down-left, x = anchor width - popup width aligns the right edges; an anchor
				// 100 wide and a popup 300 wide give x = -200.
				popupWindow.showAsDropDown(showView,
						showView.getWidth() - popupWidth, offHeight);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed show dismisses and nulls popupWindow, so the check after the switch
				// removes the overlay directly.
				closeMenu();
			}
			break;
		case 1:
			try {
				popupWindow.showAsDropDown(showView, 0, offHeight);
			} catch (Exception e) {
				e.printStackTrace();
				closeMenu();
			}
			break;
		case 2:
			try {
				// Up placements move y from below the anchor to above it: a popup 200 tall, an
				// anchor 40 tall and offHeight 0 give y = -240.
				popupWindow.showAsDropDown(showView, showView.getWidth()
						- popupWidth, -popupHeight - showView.getHeight()
						+ offHeight);
			} catch (Exception e) {
				e.printStackTrace();
				closeMenu();
			}
			break;
		case 3:
			try {
				popupWindow.showAsDropDown(showView, 0, -popupHeight
						- showView.getHeight() + offHeight);
			} catch (Exception e) {
				e.printStackTrace();
				closeMenu();
			}
			break;
		case 4:
			try {
				// Middle placements center horizontally: (100 - 300) / 2 = -100.
				popupWindow.showAsDropDown(showView,
						(showView.getWidth() - popupWidth) / 2, offHeight);
			} catch (Exception e) {
				e.printStackTrace();
				closeMenu();
			}
			break;
		case 5:
			try {
				popupWindow.showAsDropDown(showView,
						(showView.getWidth() - popupWidth) / 2, -popupHeight
								- showView.getHeight() + offHeight);
			} catch (Exception e) {
				e.printStackTrace();
				closeMenu();
			}
			break;
		}

		if (popupWindow != null)
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (callback != null)
						callback.closeMenu();
					viewGroup.removeView(temp_view);
					// Detaching the content view lets the same view be shown in a later popup.
					if (popupWindow != null)
						popupWindow.setContentView(null);
				}
			});
		else
			viewGroup.removeView(temp_view);
	}

	/**
	 * Repeated calls do nothing once popupWindow is null.
	 */
	public void closeMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
