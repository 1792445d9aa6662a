/*
 * Draws one report row: title, upload time, a size and row-count label, a progress bar, and an
 * icon showing either the downloaded thumbnail or a placeholder for the report type. set_item
 * copies the report's id, type and thumbnail path from the model, then calls update_image and
 * upload_download_progress, which read those stored values. Those two update methods can also be
 * called directly as a download moves on. Each one runs inline on thread id 1 and posts its work
 * to the view from any other thread.
 */
package com.tz.ReportList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tz.R;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.util.TZConfig;
import com.tz.util.TZDateTimeUtil;
import com.tz.util.TZFileUtil;
import com.tz.util.TZUtil;

/**
 * Inflates its layout into itself, so the cell is the view a list shows.
 */
public class TZReportListCell extends LinearLayout {
    public boolean _online_mode;
    public TextView _label_title;
    public TextView _label_datetime;
    public TextView _label_new;
    public ImageView _image_main;
    public TextView _label_size;
    /**
     * Public so that owning list code can set the bar's value and visibility directly.
     */
    public ProgressBar _report_progress;
    public View _convertView;
    public int _report_id;
    public int _report_type;
    /**
     * Starts empty, so update_image before set_item clears the image instead of loading a file.
     */
    private String _thumb_image_path;

    /**
     * Online mode is read once here. It picks the progress drawable, and later the online or
     * offline placeholders in update_image.
     */
    public TZReportListCell(Context context) {
        super(context);
        _report_type = TZConfig.REPORT_TYPE_INVALID;
        _thumb_image_path = "";
        _online_mode = TZUtil.s_get_server_user_model().online_mode;

        _convertView = LayoutInflater.from(context).inflate(R.layout.report_list_item, this);
        _label_title = (TextView) _convertView.findViewById(R.id.report_list_item_tv_name);
        _label_datetime = (TextView) _convertView.findViewById(R.id.report_list_item_tv_date);
        _label_size = (TextView) _convertView.findViewById(R.id.report_list_item_tv_size);
        _label_new = (TextView) _convertView.findViewById(R.id.report_list_item_tv_new);
        _image_main = (ImageView) _convertView.findViewById(R.id.report_list_item_img_icon);
        _report_progress = (ProgressBar) _convertView.findViewById(R.id.report_list_item_progressBar);
        if (_online_mode) {
            _report_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_online));
        } else {
            _report_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_offline));
        }
    }

    /**
     * The fields are set before update_image runs, because that method reads _report_type and
     * _thumb_image_path rather than the model.
     */
    public void set_item(boolean download_finish ,  final TZUnionModel model) {
        _report_id = model.report_model.id;
        _report_type = model.report_model.report_type;
        _thumb_image_path = model.get_thumb_image_path();
        _label_title.setText(model.report_model.name);

        _label_datetime.setText(TZDateTimeUtil.s_format_report_date_time(model.last_upload_datetime));

        update_image(download_finish);
        upload_download_progress(model);
    }

    public void update_image(final boolean download_finish)
    {
        // Work runs inline on thread id 1. From any other thread it is posted to the image view,
        // and the runnable reads the fields when it runs, so a set_item that comes first changes
        // what is drawn.
        if (Thread.currentThread().getId() == 1)
        {
            // A finished download hides the NEW label and loads the thumbnail with Glide, or
            // clears the image when there is no path.
            if (download_finish)
            {
                _label_new.setVisibility(View.GONE);//去掉NEW
                //显示缩略图
                if (!_thumb_image_path.isEmpty())
                {
                    Glide.with(getContext()).load(_thumb_image_path).into(_image_main);
                }
                else
                {
                    //无缩略图，清空图片
                    _image_main.setImageBitmap(null);
                }
            }
            else
            {
                // Not downloaded: show NEW and the placeholder for the report type in its online
                // or offline variant. An unknown type clears the image.
                if (_online_mode)
                {
                    //联机模式，显示类型cell
                    _label_new.setVisibility(View.VISIBLE);
                    if (TZConfig.REPORT_TYPE_IPAD == _report_type) {
                        Glide.with(getContext()).load(R.drawable.cell_report_pad).into(_image_main);
                    } else if (TZConfig.REPORT_TYPE_IPONE == _report_type) {
                        Glide.with(getContext()).load(R.drawable.cell_report_phone).into(_image_main);
                    } else if (TZConfig.REPORT_TYPE_ALL == _report_type) {
                        Glide.with(getContext()).load(R.drawable.cell_report).into(_image_main);
                    } else {
                        _image_main.setImageBitmap(null);
                    }
                }
                else {
                    //脱机模式，显示脱机cell
                    _label_new.setVisibility(View.VISIBLE);
                    if (TZConfig.REPORT_TYPE_IPAD == _report_type) {
                        Glide.with(getContext()).load(R.drawable.cell_report_offline_pad).into(_image_main);
                    } else if (TZConfig.REPORT_TYPE_IPONE == _report_type) {
                        Glide.with(getContext()).load(R.drawable.cell_report_offline_phone).into(_image_main);
                    } else if (TZConfig.REPORT_TYPE_ALL == _report_type) {
                        Glide.with(getContext()).load(R.drawable.cell_report_offline).into(_image_main);
                    } else {
                        _image_main.setImageBitmap(null);
                    }
                }
            }
        }
        else {
            // Same branches as the inline path above; a change to one must be made in both.
            _image_main.post(new Runnable() {
                @Override
                public void run() {
                    if (download_finish) {
                        _label_new.setVisibility(View.GONE);//去掉NEW
                        //显示缩略图
                        if (!_thumb_image_path.isEmpty()) {
                            Glide.with(getContext()).load(_thumb_image_path).into(_image_main);
                        } else {
                            //无缩略图，清空图片
                            _image_main.setImageBitmap(null);
                        }
                    } else {
                        if (_online_mode) {
                            //联机模式，显示类型cell
                            _label_new.setVisibility(View.VISIBLE);
                            if (TZConfig.REPORT_TYPE_IPAD == _report_type) {
                                Glide.with(getContext()).load(R.drawable.cell_report_pad).into(_image_main);
                            } else if (TZConfig.REPORT_TYPE_IPONE == _report_type) {
                                Glide.with(getContext()).load(R.drawable.cell_report_phone).into(_image_main);
                            } else if (TZConfig.REPORT_TYPE_ALL == _report_type) {
                                Glide.with(getContext()).load(R.drawable.cell_report).into(_image_main);
                            } else {
                                _image_main.setImageBitmap(null);
                            }
                        } else {
                            //脱机模式，显示脱机cell
                            _label_new.setVisibility(View.VISIBLE);
                            if (TZConfig.REPORT_TYPE_IPAD == _report_type) {
                                Glide.with(getContext()).load(R.drawable.cell_report_offline_pad).into(_image_main);
                            } else if (TZConfig.REPORT_TYPE_IPONE == _report_type) {
                                Glide.with(getContext()).load(R.drawable.cell_report_offline_phone).into(_image_main);
                            } else if (TZConfig.REPORT_TYPE_ALL == _report_type) {
                                Glide.with(getContext()).load(R.drawable.cell_report_offline).into(_image_main);
                            } else {
                                _image_main.setImageBitmap(null);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the existing and total image sizes and row counts from the model.
     */
    public void upload_download_progress(TZUnionModel model)
    {
        upload_download_progress(model.exist_db_image_size, model.all_db_image_size, model.exist_db_row_count, model.all_db_row_count);
    }

    /**
     * Formats both sizes as a downloaded/total pair. When row_count is positive the row pair is
     * put in front, as in 5/10 rows; a row_count of zero leaves only the size.
     */
    public void upload_download_progress(int download_size, int size, int download_row_count, int row_count)
    {
        String s = "大小: (" + TZFileUtil.s_format_file_size(download_size) + "/" + TZFileUtil.s_format_file_size(size) + ")";
        if (row_count > 0)
        {
            s = "行数: (" + download_row_count + "/" + row_count + ") " + s;
        }


        final String finalS = s;
        // The label is set inline on thread id 1; otherwise the finished text is posted to the
        // label.
        if (Thread.currentThread().getId() == 1)
        {
            _label_size.setText(finalS);
        }
        else
        {
            _label_size.post(new Runnable() {
                @Override
                public void run() {
                    _label_size.setText(finalS);
                }
            });
        }
    }
}
