/*
 * Renders one report in the collection list: its title, upload date, a thumbnail or placeholder
 * icon, a size and row-count summary, and a progress bar. set_item copies the id, type and
 * thumbnail path into fields, then calls update_image and the progress-text method, which read
 * those fields, so set_item must run first on each bind. The online or offline mode is read once
 * per cell and selects both the progress bar drawable and the placeholder icon set. Views are
 * updated directly on thread id 1 and posted to the view otherwise.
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

public class TZReportCollectionViewCell extends LinearLayout {
    /**
     * Read once at construction, so a later mode change does not affect cells already created.
     */
    private boolean _online_mode=TZUtil.s_get_server_user_model().online_mode;
    public View _convertView;
    private ImageView _image_main;
    private TextView _label_datetime;
    public  ProgressBar _report_progress;
    private TextView _label_title;
    private TextView _label_size;
    /**
     * Defaults until set_item runs; with the invalid type, a not-downloaded cell shows a blank
     * image.
     */
    private int _report_id=0;
    private int _report_type= TZConfig.REPORT_TYPE_INVALID;
    private String _thumb_image_path="";
    public TZReportCollectionViewCell(Context context) {
        super(context);
        // Passing this as the parent attaches the inflated layout to this LinearLayout.
        this._convertView= LayoutInflater.from(context).inflate(R.layout.report_collection_item, this);
        this._label_title=(TextView)this._convertView.findViewById(R.id.report_collection_item_tv_name);
        this._label_datetime=(TextView)this._convertView.findViewById(R.id.report_collection_item_tv_date);
        this._label_size=(TextView)this._convertView.findViewById(R.id.report_collection_item_tv_size);
        this._image_main=(ImageView)this._convertView.findViewById(R.id.report_collection_item_img_icon);

        this._report_progress = (ProgressBar) this._convertView.findViewById(R.id.report_list_item_progressBar);

        // Online and offline modes use different progress bar drawables.
        if(this._online_mode) {
            this._report_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_online));
        }
        else{
            this._report_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_offline));
        }
    }
    public void set_item(final boolean download_finish,TZUnionModel model)
    {
        // When progress_value has reached count the bar is hidden. Otherwise it is shown with
        // progress_value/count times 100, and any result of 1 or less shows as 1 so a started
        // download is never drawn empty.
        if (model.progress_value >= model.count) {
            this._report_progress.setProgress(1);
            this._report_progress.setVisibility(View.GONE);
        } else {
            this._report_progress.setVisibility(View.VISIBLE);
           // With a count of 0 the bar is made visible but its value is left unchanged.
           if(model.count!=0) {
               float new_progress = (model.progress_value/model.count)*100;
               //至少1%
               this._report_progress.setProgress(new_progress > 1 ? (int) new_progress : 1);
           }
        }
        // Stored because update_image reads these fields, possibly later from a posted runnable.
        this._report_id=model.report_model.id;
        this._report_type=model.report_model.report_type;
        this._thumb_image_path=model.get_thumb_image_path();
        this._label_title.setText(model.report_model.name);
        this._label_datetime.setText(TZDateTimeUtil.s_format_report_date_time(model.last_upload_datetime));
        // The image and size text are refreshed from the same model after the fields above are
        // set.
        this.update_image(download_finish);
        this.upload_download_progress(model);
    }
    /**
     * A finished download shows the thumbnail at the stored path through Glide, or a blank image
     * when the path is empty. Otherwise a placeholder is picked by report type and mode: the pad,
     * phone and all types each have an online and an offline drawable, and any other type gives a
     * blank image.
     */
    public void update_image(final boolean download_finish)
    {
        // On thread id 1 the image is set now; each branch returns once an image is chosen.
        if(Thread.currentThread().getId()==1) {
            if(download_finish) {
                if(!this._thumb_image_path.isEmpty())
                {
                    Glide.with(this.getContext()).load(this._thumb_image_path).into(this._image_main);
                    return;
                }
                else
                {
                    this._image_main.setImageBitmap(null);
                    return;
                }
            }
            else {
                if (this._online_mode) {
                    if(this._report_type == TZConfig.REPORT_TYPE_IPAD)
                    {
                        Glide.with(this.getContext()).load(R.drawable.cell_report_pad_new).into(this._image_main);
                        return;
                    }
                    else if(this._report_type == TZConfig.REPORT_TYPE_IPONE)
                    {
                        Glide.with(this.getContext()).load(R.drawable.cell_report_phone_new).into(this._image_main);
                        return;
                    }
                    else if(this._report_type == TZConfig.REPORT_TYPE_ALL)
                    {
                        Glide.with(this.getContext()).load(R.drawable.cell_report_new).into(this._image_main);
                        return;
                    }
                    else {
                        this._image_main.setImageBitmap(null);
                        return;
                    }
                } else {
                    if(this._report_type==TZConfig.REPORT_TYPE_IPAD)
                    {
                        Glide.with(this.getContext()).load(R.drawable.cell_report_offline_pad_new).into(this._image_main);
                        return;
                    }
                    else if(this._report_type==TZConfig.REPORT_TYPE_IPONE)
                    {
                        Glide.with(this.getContext()).load(R.drawable.cell_report_offline_phone_new).into(this._image_main);
                        return;
                    }
                    else if(this._report_type==TZConfig.REPORT_TYPE_ALL)
                    {
                        Glide.with(this.getContext()).load(R.drawable.cell_report_offline_new).into(this._image_main);
                        return;
                    }
                    else {
                        this._image_main.setImageBitmap(null);
                        return;
                    }
                }
            }
        }
        else {
            // Off that thread the same choice is posted to the image view. The fields are read
            // when the runnable runs, so a set_item call made before then decides what is shown.
            this._image_main.post(new Runnable() {
                @Override
                public void run() {
                   if(download_finish) {
                       if(!TZReportCollectionViewCell.this._thumb_image_path.isEmpty())
                       {
                           Glide.with(TZReportCollectionViewCell.this.getContext()).load(TZReportCollectionViewCell.this._thumb_image_path).into(TZReportCollectionViewCell.this._image_main);
                           return;
                       }
                       else
                       {
                           TZReportCollectionViewCell.this._image_main.setImageBitmap(null);
                           return;
                       }
                   }
                   else {
                       if (TZReportCollectionViewCell.this._online_mode)
                       {
                           if(TZReportCollectionViewCell.this._report_type == TZConfig.REPORT_TYPE_IPAD)
                           {
                               Glide.with(TZReportCollectionViewCell.this.getContext()).load(R.drawable.cell_report_pad_new)
                                       .into(TZReportCollectionViewCell.this._image_main);
                               return;
                           }
                           else if(TZReportCollectionViewCell.this._report_type == TZConfig.REPORT_TYPE_IPONE)
                           {
                               Glide.with(TZReportCollectionViewCell.this.getContext()).load(R.drawable.cell_report_phone_new)
                                       .into(TZReportCollectionViewCell.this._image_main);
                               return;
                           }
                           else if(TZReportCollectionViewCell.this._report_type == TZConfig.REPORT_TYPE_ALL)
                           {
                               Glide.with(TZReportCollectionViewCell.this.getContext()).load(R.drawable.cell_report_new)
                                       .into(TZReportCollectionViewCell.this._image_main);
                               return;
                           }
                           else {
                               TZReportCollectionViewCell.this._image_main.setImageBitmap(null);
                               return;
                           }
                      }
                      else {
                           if(TZReportCollectionViewCell.this._report_type==TZConfig.REPORT_TYPE_IPAD)
                           {
                               Glide.with(TZReportCollectionViewCell.this.getContext()).load(R.drawable.cell_report_offline_pad_new)
                                       .into(TZReportCollectionViewCell.this._image_main);
                               return;
                           }
                           else if(TZReportCollectionViewCell.this._report_type==TZConfig.REPORT_TYPE_IPONE)
                           {
                               Glide.with(TZReportCollectionViewCell.this.getContext()).load(R.drawable.cell_report_offline_phone_new)
                                       .into(TZReportCollectionViewCell.this._image_main);
                               return;
                           }
                           else if(TZReportCollectionViewCell.this._report_type==TZConfig.REPORT_TYPE_ALL)
                           {
                               Glide.with(TZReportCollectionViewCell.this.getContext()).load(R.drawable.cell_report_offline_new)
                                       .into(TZReportCollectionViewCell.this._image_main);
                               return;
                           }
                           else {
                               TZReportCollectionViewCell.this._image_main.setImageBitmap(null);
                               return;
                           }
                       }
                   }
                }
            });
        }
    }
    //更新状态
    public void upload_download_progress(TZUnionModel model)
    {
       // Feeds the model's existing and total image sizes and row counts into the overload below.
       this.upload_download_progress(model.exist_db_image_size, model.all_db_image_size, model.exist_db_row_count, model.all_db_row_count);
    }

    public void upload_download_progress(int download_size,int size,int download_row_count,int row_count)
    {
        // With a row_count of 0 only the size part is shown; for 3 of 10 rows the row part is
        // placed before the size part.
        String s="大小: ("+TZFileUtil.s_format_file_size(download_size)+"/"+TZFileUtil.s_format_file_size(size)+")";
        if(row_count>0)
        {
            s="行数: ("+download_row_count+"/"+row_count+") "+s;
        }
        // Set directly on thread id 1, otherwise posted to the label.
        if(Thread.currentThread().getId()==1) {
            this._label_size.setText(s);
        }
        else
        {
            // A final copy is needed for the anonymous runnable to capture the text.
            final String finalS = s;
            this._label_size.post(new Runnable() {
                @Override
                public void run() {
                    TZReportCollectionViewCell.this._label_size.setText(finalS);
                }
            });
        }
    }
}
