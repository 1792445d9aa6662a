package com.tz.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.designviewcontroller.TZCanvasViewController;
import com.tz.model.TZMultiImageDesign;
import com.tz.util.MyLog;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZImageViewCallback;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZTapImageView;

import java.util.ArrayList;

public class TZMultiImageViewController extends TZChartBaseViewController
		implements TZImageViewCallback {

	/**
	 * Inline image inside this controller's frame; its scale type comes from the design's Stretch
	 * setting, and destroy sets it to null.
	 */
	protected ImageView _image_view;
	/**
	 * Full-canvas copy created anew on each double tap of the inline image; a double tap on the
	 * copy removes it from the canvas again.
	 */
	protected ImageView _scale_image_view;
	/**
	 * Kept so OnDoubleClick can build the enlarged view long after construction.
	 */
	private Context _context;

	public TZMultiImageViewController(Context context,
			FrameLayout.LayoutParams frame, TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZMultiImageDesign multi_image_design,
			TZComponentViewController component_vc) {
		super(context, frame, design_parameter, canvas_parameter,
				multi_image_design, component_vc);
		this._context = context;
		_image_view = new TZTapImageView(context, this);
		_image_view.setScaleType(multi_image_design.Stretch);
		addView(_image_view);
		_view = this;
	}

	@Override
	public void SetValue(ArrayList<String> in_ar_field_name,
			ArrayList<ArrayList<Object>> in_ar_value) {
		super.SetValue(in_ar_field_name, in_ar_value);
		try {
			// Only the first cell of the first row is used; an empty result or a null first cell
			// falls through to clearing the image.
			if (_ar_value.size() > 0 && _ar_value.get(0).size() > 0
					&& _ar_value.get(0).get(0) != null) {
				Object temp = _ar_value.get(0).get(0);
				if (TZSqliteValueUtil.s_IsValueText(temp)) {
					String text = _chart_design.format_value(
							_ar_field_name.get(0), temp);
					// The URL test is made on the formatted text, while Glide below is given the
					// raw cell value.
					if (!text.startsWith("http://")
							&& !text.startsWith("https://")) {
						// Non-URL text is resolved by the design's section image container, which
						// is handed the frame width and the target view to fill.
						TZMultiImageDesign design = (TZMultiImageDesign) _chart_design;
						design.section_image_design_container.get_ui_image(
								_design_parameter, text, _frame.width,
								_image_view);
						return;
					}
					Glide.with(_image_view.getContext()).load(temp)
							.into(_image_view);
					return;
				}
				// Values that are not text go to the same container unformatted.
				TZMultiImageDesign design = (TZMultiImageDesign) _chart_design;
				design.section_image_design_container.get_ui_image(
						_design_parameter, temp, _frame.width, _image_view);
				return;
			}
			// Clears the view so an empty result does not leave the previous image showing.
			_image_view.setImageBitmap(null);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log(this.getClass(), e.toString());
		}
	}

	@Override
	public void destroy() {
		if (_image_view != null) {
			Drawable d = _image_view.getDrawable();
			try {
				// Recycling frees the bitmap's memory at once instead of waiting for collection,
				// so the view is emptied right after and never draws a recycled bitmap.
				if (d != null && d instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					bmp.recycle();
				}
				_image_view.setImageBitmap(null);
				_image_view = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.destroy();
	}

	@Override
	public void ReloadValue() {
		// ShowChart runs before the base reload, as in the other chart controllers.
		ShowChart();
		super.ReloadValue();
	}

	@Override
	public void OnDoubleClick(TZTapImageView image_view) {
		if (image_view == _image_view) {
			_scale_image_view = new TZTapImageView(_context, this);
			try {
				// The constant state gives the overlay its own drawable instance backed by the
				// same image, so both views can hold it; an inline view with no drawable throws
				// here and the catch skips the overlay.
				Drawable drawable = _image_view.getDrawable()
						.getConstantState().newDrawable();
				_scale_image_view.setImageDrawable(drawable);
				_scale_image_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				_scale_image_view.setBackgroundColor(Color.WHITE);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

				// 把缩放图片放到最大层图层中
				TZCanvasViewController tcanvas = _canvas_parameter.canvas;
				// Without a canvas the overlay is built but never shown.
				if (tcanvas != null) {
					tcanvas.ViewContent.addView(_scale_image_view, lp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (image_view == _scale_image_view) {
			// 从最大层图层中移除缩放图片
			TZCanvasViewController tcanvas = _canvas_parameter.canvas;
			if (tcanvas != null) {
				tcanvas.ViewContent.removeView(_scale_image_view);
			}
		}
	}
}
