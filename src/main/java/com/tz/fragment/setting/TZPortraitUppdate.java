/*
 * Lets the user pick a portrait from the gallery or the camera, crops it to a square, uploads it,
 * and hands back a rounded copy through the callback. open_carema_album starts one of two
 * activities on the hosting Activity. That Activity must forward its onActivityResult to
 * photo_result, which sends request codes 0 and 1 into crop_bitmap and handles request code 3 by
 * uploading and reporting. The camera and crop steps share imageUri as the file location.
 * download_photo separately fetches the user's stored portrait, saves it locally and reports it
 * through the same callback.
 */
package com.tz.fragment.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tz.TZApplication;
import com.tz.model.TZServerUserModel;
import com.tz.util.BitmapUtil;
import com.tz.util.PixelUtil;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TZPortraitUppdate {

	/**
	 * Receives the rounded portrait, both after a crop and after a successful download.
	 */
	public interface TZPortraitUppdateCallback {
		public void updatePortrai(Bitmap icon);
	}

	/**
	 * The camera writes its full-size photo to this file, and the crop step reads it back from
	 * here.
	 */
	Uri        imageUri          = Uri.fromFile(new File(TZApplication.get_instance().get_store_folder(false) + "/photo.jpg"));
	/**
	 * Side length in pixels of the square crop output, converted from 170dp.
	 */
	int        portrait_width    = PixelUtil.dp2px(170);
	/**
	 * 85dp is half of portrait_width, so the corner radius equals half the side of the cropped
	 * square.
	 */
	public int portrait_radian   = PixelUtil.dp2px(85);
	Context    _context;

	TZPortraitUppdateCallback _callback;

	/**
	 * Leaves _callback null, so an instance built this way must not reach the cropped-result
	 * branch or a successful download, because both call the callback.
	 */
	public TZPortraitUppdate(Context context) {
		_context = context;
	}

	public TZPortraitUppdate(Context context, TZPortraitUppdateCallback callback) {
		_context = context;
		_callback = callback;
	}

	/**
	 * The casts below require _context to be an Activity, and that Activity receives the results
	 * under request codes 0 and 1.
	 */
	public void open_carema_album() {
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(_context).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The second entry starts the camera with EXTRA_OUTPUT, so the photo lands in
				// imageUri and not in the result Intent; that is why photo_result reads imageUri
				// for code 1 and ignores data.
				if (item == 1) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

					((Activity) _context).startActivityForResult(intent, 1);
				} else {
					// The first entry asks any openable image provider; the chosen Uri comes back
					// as the result Intent's data.
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.addCategory(Intent.CATEGORY_OPENABLE);
					getImage.setType("image/*");

					((Activity) _context).startActivityForResult(getImage, 0);
				}
			}
		}).create();
		dlg.show();
	}

	// request codes: 0 album, 1 camera, 3 cropped result
	public void photo_result(int requestCode, int resultCode, Intent data) {
		@SuppressWarnings("unused")
		ContentResolver resolver = _context.getContentResolver();

		// Results that are not RESULT_OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				try {
					Uri uri = data.getData();
					crop_bitmap(uri, _context, false);
				} catch (Exception e) {
					System.out.println(e.getMessage());
					TZUtil.s_error(e.toString());
				}
			}

			else if (requestCode == 1) {
				try {
					Uri imgUri = imageUri;
					crop_bitmap(imgUri, _context, true);
				} catch (Exception e) {
					e.printStackTrace();
					TZUtil.s_error(e.toString());
				}
			}

			else if (requestCode == 3) {
				// The crop returns its bitmap inline under "data" because crop_bitmap sets
				// return-data; the same bitmap is uploaded and then shown rounded.
				Bitmap thePic = (Bitmap) data.getExtras().getParcelable("data");
				UploadUserPhote(thePic);
				_callback.updatePortrai(round_bitmap(thePic));
			}
		}
	}

	/**
	 * Starts the system crop action with a 1:1 aspect and a portrait_width square output, and asks
	 * for the bitmap back inline under request code 3. For a camera image (is_creame true), the
	 * crop also writes over the same Uri and skips face detection.
	 */
	private void crop_bitmap(Uri uri, Context context, boolean is_creame) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		if (is_creame) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("noFaceDetection", true);
		}

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", portrait_width);
		intent.putExtra("outputY", portrait_width);

		intent.putExtra("return-data", true);

		((Activity) context).startActivityForResult(intent, 3);
	}

	/**
	 * Names the file from the user name and the current time. For example, user "amy" yields
	 * "amy_" followed by the 14 digits of yyyyMMddHHmmss and ".jpg". It saves a local copy, then
	 * uploads the bitmap as Base64 under that same name.
	 */
	private void UploadUserPhote(Bitmap bitmap) {
		String formate = "yyyyMMddHHmmss";
		SimpleDateFormat dt = new SimpleDateFormat(formate);
		TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
		String photo_file_name = server_user_model.user_name + "_" + dt.format(new Date()) + ".jpg";
		System.out.println("上传的fileName" + photo_file_name);
		BitmapUtil.savaBitmap(bitmap, TZApplication.get_instance().get_store_folder(false) + photo_file_name, false);

		final WebApiClient.UploadUserPhotoInput input = new WebApiClient.UploadUserPhotoInput();
		input.user_name = server_user_model.user_name;
		input.password = server_user_model.web_password;
		input.photo_file_name = photo_file_name;
		input.photo_content = BitmapUtil.BitmapToBase64(bitmap);

		TZUtil.s_get_app_delegate().client.UploadUserPhoto(input, new WebApiClient.WebApiCallback() {

			@Override
			public void OnSuccess(Gson gson, String json) {

				TZJSONObject json_object = new TZJSONObject(json);
				// A session time-out is left to s_check_time_out. Only when no time-out is
				// reported is the result parsed, and only a failure shows a message.
				if (!TZUtil.s_check_time_out(json_object, _context)) {
					WebApiClient.UploadUserPhotoResult t = gson.fromJson(json, WebApiClient.UploadUserPhotoResult.class);
					if (!t.success) {
						TZUtil.s_error(t.error_message);
					}
				}
			}

			@Override
			public void onFailure(String error_message) {
				TZUtil.s_error(error_message);
			}
		});
	}

	/**
	 * Rounds the corners using portrait_radian as the radius.
	 */
	public Bitmap round_bitmap(Bitmap bitmap) {
		Bitmap round_bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, portrait_radian);
		return round_bitmap;
	}

	/**
	 * Asks for the current user's own photo: the target user equals the requester, and the file
	 * name comes from the stored user model.
	 */
	public void download_photo() {
		final TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();

		final WebApiClient.DownloadUserPhotoInput input = new WebApiClient.DownloadUserPhotoInput();
		input.user_name = server_user_model.user_name;
		input.password = server_user_model.web_password;
		input.target_user_name = server_user_model.user_name;
		input.photo_file_name = server_user_model.web_photo_file_name;

		TZUtil.s_get_app_delegate().client.DownloadUserPhoto(input, new WebApiClient.WebApiCallback() {

			@Override
			public void OnSuccess(Gson gson, String json) {

				WebApiClient.DownloadUserPhotoResult t = gson.fromJson(json, WebApiClient.DownloadUserPhotoResult.class);

				if (!t.success) {
					TZUtil.s_error(t.error_message);
				} else if (TextUtils.isEmpty(t.server_key)) {
					Bitmap bitmap = BitmapUtil.Base64ToBitmap(t.photo_content);
					// Saves the photo in the store folder under the same file name the server
					// uses.
					String _save_bitmap_path = TZApplication.get_instance().get_store_folder(false) + server_user_model.web_photo_file_name;
					BitmapUtil.savaBitmap(bitmap, _save_bitmap_path, false);
					_callback.updatePortrai(round_bitmap(bitmap));
				}
			}

			@Override
			public void onFailure(String error_message) {
				TZUtil.s_error(error_message);
			}
		});
	}
}
