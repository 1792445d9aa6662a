/*
 * Shows a signal-light image chosen by a data value. It loads data the same way as the other
 * server-data components: a server table is fetched through the base class, and the result arrives
 * in _on_get_data_ok. A local table returns its first value at once. _set_value hands the value to
 * the design's image container, which sets the picture on a new ImageView. destroy recycles that
 * image's bitmap.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tz.model.TZSignalLightDesign;
import com.tz.model.TZSourceTableModel;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;

/**
 * 信号灯控件
 */
public class TZSignalLightViewController extends TZComponentServerDataViewController {
    TZSignalLightDesign _light_design;

    /**
     * Kept so destroy can free the bitmap it shows.
     */
    ImageView      _image;

    /**
     * 构造信号灯
     *
     * @param context
     * @param lp
     * @param design_parameter
     * @param canvas_parameter
     * @param light_design
     */
    public TZSignalLightViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZSignalLightDesign light_design) {
        super(context, lp, design_parameter, canvas_parameter, light_design);
        _light_design = light_design;

        // With no source table configured, no image is added and only the error text is shown.
        TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(light_design.SourceTableId);
        if( source_table_model == null ) {
            _show_error("没有配置数据表", null);
        } else {
            if( source_table_model.get_data_from_server ) {
                // A false return means no request was made, and the offline error is shown
                // instead.
                if( !_get_data_from_server(light_design.SourceTableId, light_design.Sql) ) {
                    _on_get_data_error("离线模式不能访问服务器数据");
                }
            } else {
                // Only the first value of the local query is used; an empty result shows the "no
                // data" error.
                ArrayList<Object> ar_value = design_parameter.GetDBSingleColumnValue(light_design.SourceTableId, light_design.Sql);
                if (!ar_value.isEmpty()) {
                    _set_value(ar_value.get(0));
                } else {
                    _on_get_data_error("没有数据");
                }
            }
        }
    }

    /**
     * 根据值显示图片
     *
     * @param value
     */
    void _set_value(Object value) {
        _image = new ImageView(getContext());
        _image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The design's image container chooses and loads the image for this value at this view's
        // width, and sets it straight on _image.
        _light_design.section_image_design_container.get_ui_image(_design_parameter, value, this.getLayoutParams().width, _image);
        // The image is scaled with FIT_CENTER inside a view that fills the container.
        _container_view.addView(_image, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    protected void _on_get_data_ok(Object value) {
        _set_value(value);
    }

    @Override
    public void destroy() {
        if( _image != null ) {
            Drawable d = _image.getDrawable();
            // Only bitmap drawables have a bitmap to recycle; other drawables are just detached
            // below.
            if( d != null && d instanceof BitmapDrawable ) {
                BitmapDrawable bd = (BitmapDrawable)d;
                Bitmap bmp = bd.getBitmap(); bmp.recycle();
            }
            // The view is cleared and the field set to null, so a second destroy call does
            // nothing.
            _image.setImageBitmap(null);
            _image = null;
        }
    }
}
