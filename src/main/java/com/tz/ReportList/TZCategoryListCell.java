/*
 * A list row that inflates the category item layout into itself and keeps references to its icon,
 * title and info views. set_item fills the two text views and picks the icon drawable from the
 * online mode, which is read once when the cell is built.
 */
package com.tz.ReportList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.TZUtil;

public class TZCategoryListCell extends LinearLayout {
    public TextView _label_title;
    public TextView _label_info;
    public ImageView _image_main;
    public View _convertView;
    public boolean _online_mode = false;

    public TZCategoryListCell(Context context) {
        super(context);
        // The mode is captured only here, so a cell keeps the icon style of the mode that was
        // current when it was created.
        _online_mode = TZUtil.s_get_server_user_model().online_mode;
        // Inflating with this as root attaches the layout to the cell itself, so _convertView is
        // this cell and the lookups below search its children.
        _convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item,this);
        _image_main = (ImageView)_convertView.findViewById(R.id.category_list_item_img_icon);
        _label_title = (TextView)_convertView.findViewById(R.id.category_list_item_tv_name);
        _label_info = (TextView)_convertView.findViewById(R.id.category_list_item_tv_child_count);
    }

    /**
     * Both strings are set as given; the icon chosen here is a background resource, not the image
     * source.
     */
    public void set_item(String title,String info){
        _label_title.setText(title);
        _label_info.setText(info);
        // icon depends on online / offline mode
        if(_online_mode){
            _image_main.setBackgroundResource(R.drawable.cell_category);
        }else{
            _image_main.setBackgroundResource(R.drawable.cell_category_offline);
        }
    }
}
