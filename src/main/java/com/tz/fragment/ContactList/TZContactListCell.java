/*
 * A contact-list row that inflates its layout into itself and keeps its title, info, photo and
 * catalog views in public fields for an adapter to fill. set_item writes the text. set_image shows
 * a decoded, scaled and rounded photo, or a default image chosen by sex when there is no photo
 * data.
 */
package com.tz.fragment.ContactList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.fragment.setting.TZPortraitUppdate;
import com.tz.util.BitmapUtil;
import com.tz.util.PixelUtil;

public class TZContactListCell extends LinearLayout
{
    public LinearLayout      _ll_parent;

    public TextView          _label_title;
    public TextView          _label_info;

    public ImageView         _image_main;
    public TZPortraitUppdate _portraitUppdate;

    public TextView          _tv_catalog;

    public TZContactListCell(Context context)
    {
        super(context);
        // Created before any set_image call because it does the rounding of decoded photos.
        _portraitUppdate = new TZPortraitUppdate(context);
        // Inflating with this as the parent attaches the layout directly inside this LinearLayout.
        View _view = LayoutInflater.from(context).inflate(R.layout.contact_sort_listview_item, this);
        this._label_title = (TextView) _view.findViewById(R.id.contact_sort_listview_item_tv_contact_name);
        this._image_main = (ImageView) _view.findViewById(R.id.contact_sort_listview_item_image_photograph);
        this._label_info = (TextView) _view.findViewById(R.id.contact_sort_listview_item_tv_info);
        
        this._tv_catalog = (TextView) _view.findViewById(R.id.contact_sort_listview_item_catalog);
    }
    
    /**
     * Sets the name and info text; the info text is always drawn gray, whatever online_mode is.
     */
    public void set_item(boolean online_mode, String title, String info)
    {
        this._label_title.setText(title);
        this._label_info.setText(info);
        
        this._label_info.setTextColor(Color.GRAY);
    }
    
    public void set_image(byte[] photo_data, int sex)
    {
        // Null data shows the default picture: sex 2 gets the female image and anything else the
        // male one. An empty array changes nothing, so the view keeps its current image.
        if (photo_data != null) {
            if (photo_data.length != 0) {
                // Decodes the bytes, scales them to a 40dp square, then rounds them. Any exception
                // on the way is printed and leaves the image unchanged.
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photo_data, 0, photo_data.length);
                    Bitmap round_bitmap = BitmapUtil.zoomBitmap(bitmap, PixelUtil
                            .dp2px(40.0F), PixelUtil.dp2px(40.0F));
                    
                    this._image_main.setImageBitmap(this._portraitUppdate.round_bitmap(round_bitmap));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            if (sex == 2) {
                this._image_main.setImageResource(R.drawable.contact_female);
            }
            else {
                this._image_main.setImageResource(R.drawable.contact_male);
            }
        }
    }
}
