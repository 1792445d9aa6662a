package com.tz.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.BaseActivity;
import com.tz.R;
import com.tz.TZApplication;
import com.tz.util.BitmapUtil;
import com.tz.util.TZUtil;

public class TZSettingAboutActivity extends BaseActivity {

	private ImageView _share_image_view;
	private TextView  _share_text;
	private Bitmap    _share_bm;
	private Context   _context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;

		setContentView(R.layout.setting_about_layout_phone);

		TextView tv_version_time = (TextView) findViewById(R.id.setting_about_layout_tv_version_time);
		TextView title = (TextView) findViewById(R.id.panel_title_back_textview_panel_categoryname);
		TextView company_web = (TextView) findViewById(R.id.setting_about_layout_tv_about_company_web);
		TextView company_content = (TextView) findViewById(R.id.setting_about_layout_tv_about_company_content);
		TextView company_full_name = (TextView) findViewById(R.id.setting_about_layout_tv_company_full_name);
		TextView copy_right = (TextView) findViewById(R.id.setting_about_layout_tv_about_company_copy_right);
		ImageView company_icon = ((ImageView) findViewById(R.id.setting_about_layout_icon_image));
		String html;
		// A non-empty package_guid selects the customised branding. isEmpty requires package_guid
		// to be non-null.
		if (!TZUtil.s_ome_model.package_guid.isEmpty()) {
			company_icon.setImageResource(R.drawable.company_icon);
			company_full_name.setText(TZUtil.s_ome_model.company_full_name);
			company_content.setText(TZUtil.s_ome_model.company_info);

			if (TZUtil.s_ome_model.copy_right.equals("Copyright © 2013-2016 Tianzhi.All Rights Reserved")) {
				copy_right.setText("");
			} else {
				copy_right.setText(TZUtil.s_ome_model.copy_right);
			}

			html = "<a href='http://" + TZUtil.s_ome_model.company_web + "'>官网</a>";
		} else {
			html = "<a href='http://www.vendor.example'>官网</a>";
		}

		Spanned tvWeb = Html.fromHtml(html);
		company_web.setText(tvWeb);
		// LinkMovementMethod makes the anchor from Html.fromHtml respond to taps; without it the
		// link text shows but does nothing.
		company_web.setMovementMethod(LinkMovementMethod.getInstance());

		title.setText("关于");
		String version_time = TZUtil.s_ome_model.create_datetime;
		if (!TextUtils.isEmpty(version_time)) {
			// Removes the last three characters. For example, a value ending in "10:20:30" is
			// shown ending in "10:20". The value must have at least three characters.
			tv_version_time.setText("创建时间：" + version_time.substring(0, version_time.length() - 3));
		}
		ImageView back = (ImageView) findViewById(R.id.panel_title_back_imageview_panel_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		_set_share_view();
	}

	/**
	 * Shows the QR image and the share text only when the drawable decodes to more than 500 bytes;
	 * otherwise it hides both.
	 */
	public void _set_share_view() {
		_share_image_view = (ImageView) findViewById(R.id.setting_about_layout_share_image);
		_share_text = (TextView) findViewById(R.id.setting_about_layout_share_text);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.custom_qr_code);
		// getByteCount is width × height × bytes per pixel. At 4 bytes per pixel, an 11×11 image
		// gives 484 bytes and stays hidden, while a 12×12 image gives 576 bytes and is shown.
		int bitmap_bytes = bitmap != null ? bitmap.getByteCount() : 0;
		if (bitmap != null && bitmap_bytes > 500) {
			_share_image_view.setVisibility(View.VISIBLE);
			_share_text.setVisibility(View.VISIBLE);
			_share_image_view.setImageBitmap(bitmap);
			_share_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					ImageView shareImage = ((ImageView) findViewById(R.id.setting_about_layout_share_image));
					// The bitmap is read back from the ImageView at tap time, and the tap does
					// nothing unless it holds a BitmapDrawable.
					Drawable d = shareImage.getDrawable();
					if (d == null || !(d instanceof BitmapDrawable)) {
						return;
					}

					Bitmap bmp = ((BitmapDrawable) shareImage.getDrawable()).getBitmap();
					String path = TZApplication.get_instance().get_store_folder(false) + "qrcode.png";
					if (BitmapUtil.saveBitmapToSdCard(bmp, path)) {
						Uri uri = Uri.parse("file://" + path);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.setType("image/*");
						_context.startActivity(Intent.createChooser(intent, "分享到"));
					} else {
						TZUtil.s_error("请检查存储空间");
					}
				}
			});
		} else {
			// INVISIBLE keeps the space of both views in the layout, unlike GONE.
			_share_image_view.setVisibility(View.INVISIBLE);
			_share_text.setVisibility(View.INVISIBLE);
		}
	}

}
