package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.FrameLayout;

import com.tz.model.TZImageDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZLinkUtil;

public class TZImageViewController extends TZComponentWithLinkViewController {

    public TZImageView _image;

    public TZImageViewController(Context context,
                                 FrameLayout.LayoutParams lp,
                                 TZDesignParameter design_parameter,
                                 TZCanvasParameter canvas_parameter,
                                 TZImageDesign image_design) {
        super(context, lp, design_parameter, canvas_parameter, image_design);
        this.setLayoutParams(lp);
        this._init(image_design);
    }


    private void _init(TZImageDesign image_design) {

        // Only one of the two is filled; TZImageView treats an empty string as absent.
        String local_file_path = "";
        String web_file_url = "";

        if (image_design.Source.startsWith("http://") ||
                image_design.Source.startsWith("https://")) {
            //网络图片;
            web_file_url = image_design.Source;
        } else {
            local_file_path = _design_parameter.GetImageLocalPath(image_design.Source);
        }
        // 核心 - 该组件显示一个图片;
        _image = new TZImageView(getContext(), local_file_path, web_file_url, image_design.Stretch);
        this._container_view.addView(_image);

        //
        // 解析链接
        //
        TZLinkUtil.TZLinkResult result = TZLinkUtil.s_ParseLink(image_design.Link, this._design_parameter.user_role, this._design_parameter.user_cid_path);

        // With no link, the image is shown normally and is not clickable.
        if (result != null) {
            if (result.can_visit) {

                _add_report_or_group_link_gesture(result, _image);
            } else {
                /** 灰色不可点击 **/
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 removes all color, marking the link as unavailable.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                _image.setColorFilter(filter);
            }
        }
    }

    @Override
    public void destroy() {
        // Releases only the image's bitmap through TZImageView.destroy.
        if (_image != null) {
            _image.destroy();
        }
    }
}
