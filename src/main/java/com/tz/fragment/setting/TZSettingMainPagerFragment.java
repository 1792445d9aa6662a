/*
 * Settings page fragment that shows the user's name, a round portrait and a grid of setting
 * entries; which entries appear depends on whether the session is a VPN login. onCreateView picks
 * a phone or landscape layout, then initViews fills the name, portrait and grid, and setOnclick
 * wires the portrait tap and grid taps. A grid tap stores its position in _cell_index and
 * invalidates the adapter, so MyAdpter redraws every cell through _build_cell with the tapped one
 * highlighted, then runs the matching action. Portrait changes go through TZPortraitUppdate, which
 * receives forwarded activity results and has this fragment as its callback.
 */
package com.tz.fragment.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.R;
import com.tz.TZApplication;
import com.tz.dbgesturelock.TZSetGestureLockViewController;
import com.tz.fragment.TZBaseFragment;
import com.tz.model.TZServerUserModel;
import com.tz.util.AlertDialog;
import com.tz.util.BitmapUtil;
import com.tz.util.MD5;
import com.tz.util.PixelUtil;
import com.tz.util.TZDownloadClient;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.io.File;

@SuppressLint("ValidFragment")
public class TZSettingMainPagerFragment extends TZBaseFragment implements
		View.OnClickListener, TZPortraitUppdate.TZPortraitUppdateCallback {
	private TextView _tv_user_name;
	private ImageView _portrait; // 头像
	private GridView _setting_layout_gridview;
	private MyAdpter _adpter;
	private EditText _old_password;
	private View _view_reset_password; // 修改密码
	private LayoutInflater _inflater;

	/**
	 * Labels in display order without VPN login: change password, gesture password, about, check
	 * update, feedback, logout. Under VPN login the first two are skipped, so adapter and click
	 * positions are offset by 2 into this array.
	 */
	private String[] _ar_cell_text = { "修改密码", "手势密码", "关于", "检查更新", "意见反馈",
			"退出登录" };

	/**
	 * Cached portrait that outlives view re-creation; initViews rebuilds it only while this is
	 * still null.
	 */
	private Bitmap _bitmap; // 头像位图
	/**
	 * Side length in pixels of the square the portrait is scaled to before rounding, taken from
	 * 170dp.
	 */
	private int portrait_width = PixelUtil.dp2px((float) 170);
	private TZPortraitUppdate _portraitUppdate;
	private boolean _online_mode = true;
	private String _package_guid = "";
	private Context _context;
	/**
	 * Grid position last tapped; -1 means no cell is highlighted, since positions start at 0.
	 */
	private int _cell_index = -1;
	/**
	 * Set once from TZUtil's landscape check; selects the pad layout and six grid columns.
	 */
	private boolean _is_pad = false;

	/**
	 * Creates the portrait helper with this fragment as its callback; the layout mode is decided
	 * here only, not on each view creation.
	 */
	public TZSettingMainPagerFragment(Context context) {
		_is_pad = TZUtil.s_judge_is_landscape(context);
		_context = context;
		_portraitUppdate = new TZPortraitUppdate(context, this);
		_online_mode = TZUtil.s_get_server_user_model().online_mode;
		_package_guid = TZUtil.s_ome_model.package_guid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_inflater = inflater;
		View _view;
		if (_is_pad) {
			_view = inflater.inflate(R.layout.setting_layout_pad, null);
		} else {
			_view = inflater.inflate(R.layout.setting_layout, null);
		}
		// initViews must run before setOnclick, which attaches listeners to the views it finds.
		initViews(_view);
		setOnclick();
		return _view;
	}

	private void initViews(View _view) {

		_tv_user_name = (TextView) _view
				.findViewById(R.id.setting_layout_tv_user_name);
		String userName = TZUtil.s_get_server_user_model().user_name;
		// Under VPN login the VPN user name is shown; otherwise the server user name, and the
		// layout default stays when that is null or empty.
		if (TZUtil.s_ome_model.vpn_login) {
			_tv_user_name.setText(TZUtil.s_get_server_user_model().vpn_user_name);
		} else {
			if (userName != null && !userName.isEmpty()) {
				_tv_user_name.setText(userName);
			}
		}

		_setting_layout_gridview = (GridView) _view
				.findViewById(R.id.setting_layout_gridview);
		_portrait = (ImageView) _view
				.findViewById(R.id.setting_layout_imageview_portrait);

		// Start from the bundled default portrait and replace it with the saved photo in the store
		// folder when the model names one and the file exists. If the file is missing and the user
		// is online, a download is requested and the default is shown for now.
		if (_bitmap == null) {
			Drawable drawable = _context.getResources().getDrawable(
					R.drawable.setting_portrait);
			_bitmap = BitmapUtil.drawableToBitmap(drawable);
			if (!TextUtils.isEmpty(TZUtil.s_get_server_user_model().web_photo_file_name)) {
				String path = TZApplication.get_instance().get_store_folder(false) + TZUtil.s_get_server_user_model().web_photo_file_name;
				File portrait = new File(path);
				if (portrait.exists()) {
					// Any exception while decoding or rounding is printed and the default bitmap
					// is kept.
					try {
						_bitmap = clipping_round(BitmapFactory.decodeFile(path));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (TZUtil.s_get_server_user_model().online_mode) {
						_portraitUppdate.download_photo();
					}
				}
			}
			_portrait.setImageBitmap(_bitmap);
		} else {
			_portrait.setImageBitmap(_bitmap);
		}

		_adpter = new MyAdpter();
		_setting_layout_gridview.setAdapter(_adpter);

		// Landscape uses six columns, so the full list fits one row; phone uses three columns,
		// which gives two rows for the full list.
		if (_is_pad) {
			_setting_layout_gridview.setNumColumns(6);
			_setting_layout_gridview.setPadding(PixelUtil.dp2px((float) 10),
					PixelUtil.dp2px((float) 15), PixelUtil.dp2px((float) 10),
					PixelUtil.dp2px((float) 15));
		} else {
			_setting_layout_gridview.setNumColumns(3);
			_setting_layout_gridview.setPadding(PixelUtil.dp2px((float) 10),
					PixelUtil.dp2px((float) 10), PixelUtil.dp2px((float) 10),
					PixelUtil.dp2px((float) 10));
		}
	}

	private void setOnclick() {
		_portrait.setOnClickListener(this);
		_setting_layout_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				// Store the tapped position and invalidate, so every cell is redrawn and the
				// highlight moves before the action runs.
				_cell_index = pos;
				_adpter.notifyDataSetInvalidated();
				// These positions must match MyAdpter.getView: under VPN login, position 0 is
				// about rather than change password.
				if (TZUtil.s_ome_model.vpn_login) {
					switch (pos) {
					case 0:// 关于
						_set_about();
						break;
					case 1:// 检查更新
						_set_check_update();
						break;
					case 2:// 意见反馈
						_set_feedback();
						break;
					case 3:// 退出登录
						tz_navigationController.back_login();
						break;
					default:
						break;
					}
				} else {
					switch (pos) {
					case 0:// 修改密码
						_set_change_password();
						break;
					case 1:// 手势密码
						_set_gesture();
						break;
					case 2:// 关于
						_set_about();
						break;
					case 3:// 检查更新
						_set_check_update();
						break;
					case 4:// 意见反馈
						_set_feedback();
						break;
					case 5:// 退出登录
						tz_navigationController.back_login();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/* 手势密码 */
	private void _set_gesture() {
		Intent intent = new Intent(tz_navigationController, TZSetGestureLockViewController.class);
		startActivity(intent);
	}

	/* 关于 */
	private void _set_about() {
		Intent intent = new Intent(tz_navigationController, TZSettingAboutActivity.class);
		startActivity(intent);
	}

	/* 意见反馈 */
	private void _set_feedback() {
		Intent intent = new Intent(tz_navigationController, TZSettingFeedbackActivity.class);
		startActivity(intent);
	}

	/* 检查更新 */
	private void _set_check_update() {
		// Sends the stored credentials and package identifiers to the server's update check; the
		// reply is handled asynchronously in the callback below.
		TZServerUserModel server_user_model = TZUtil
				.s_get_server_user_model();
		WebApiClient.CheckUpdateInput input = new WebApiClient.CheckUpdateInput();
		input.user_name = server_user_model.user_name;
		input.password = server_user_model.web_password;
		input.client_id = server_user_model.client_id;
		input.package_guid = TZUtil.s_ome_model.package_guid;
		input.create_datetime = TZUtil.s_ome_model.create_datetime;
		input.source_datetime = TZUtil.s_ome_model.source_datetime;
		TZUtil.s_get_app_delegate().client.CheckUpdate(input,
				new WebApiClient.WebApiCallback() {
					@Override
					public void OnSuccess(Gson gson, String json) {
						WebApiClient.CheckUpdateResult t = gson
								.fromJson(
										json,
										WebApiClient.CheckUpdateResult.class);
						// On a failed reply the error is shown, and the time-out check still runs
						// on the same JSON before returning.
						if (!t.success) {
							TZUtil.s_error(t.error_message);
							TZUtil.s_check_time_out(new TZJSONObject(json), _context);
							return;
						}

						// A successful reply can still signal a session time-out, and in that case
						// nothing else happens.
						if (TZUtil.s_check_time_out(new TZJSONObject(json), _context))
							return;

						String _update_url = t.update_url;
						// Relative update URLs are joined to url_prefix. A path that starts with /
						// is appended as is; otherwise a slash is inserted, so prefix P with
						// "a/b.apk" becomes P/a/b.apk. Absolute http, https and itms-services URLs
						// pass through unchanged.
						if (t.can_update) {
							if (!_update_url.startsWith("http://")
									&& !_update_url.startsWith("https://")
									&& !_update_url
											.startsWith("itms-services://")) {
								if (_update_url.startsWith("/")) {
									_update_url = TZUtil
											.s_get_server_user_model().url_prefix
											+ _update_url;
								} else {
									_update_url = TZUtil
											.s_get_server_user_model().url_prefix
											+ "/" + _update_url;
								}
							}
							// Copied into a final local so the button listener can capture it.
							final String final_update_url = _update_url;
							new AlertDialog(tz_navigationController)
									.builder()
									.setTitle("提示")
									.setMsg("有新版本,是否更新?\n" + t.update_log)
									.setPositiveButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Confirm hands the URL to TZDownloadClient, while
													// cancel does nothing further here.
													new TZDownloadClient(
															tz_navigationController,
															final_update_url);
												}
											})
									.setNegativeButton("取消",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											})
									.setCanceledOnTouchOutside(false).show();
						} else {
							TZUtil.s_alert("当前已是最新版本！");
						}
					}

					@Override
					public void onFailure(String error_message) {
						TZUtil.s_error(error_message);
					}
				});
	}

	/* 修改密码 */
	private void _set_change_password() {
		// Asks for the current password before a change is allowed; the dialog view is inflated
		// anew on each call.
		_view_reset_password = _inflater.inflate(
				R.layout.login_out_time, null);
		_old_password = (EditText) _view_reset_password
				.findViewById(R.id.login_out_time_possword_editText);
		android.app.AlertDialog.Builder builder = null;
		builder = new android.app.AlertDialog.Builder(tz_navigationController)
				.setView(_view_reset_password).setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String temp_password = _old_password.getText()
										.toString();
								// Empty input is rejected before hashing. Otherwise the MD5 of the
								// entry must equal the stored md5_password, and on a match the
								// change-password screen opens with first_password set to false.
								if (temp_password.length() == 0) {
									TZUtil.s_notice("密码错误");
								} else {
									String _password = MD5.MD5Encryption(temp_password);// MD5加密
									if (!_password.equals(TZUtil
											.s_get_server_user_model().md5_password)) {
										TZUtil.s_notice("密码错误");
									} else {
										Intent intent = new Intent(
												tz_navigationController,
												TZSettingChangePassWordActivity.class);
										intent.putExtra("first_password", false);
										TZSettingMainPagerFragment.this
												.startActivity(intent);
									}
								}
							}
						}).setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel drops the references to the dialog view and its input
								// field.
								_view_reset_password = null;
								_old_password = null;
							}
						});
		builder.show();
	}

	private class MyAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			// Under VPN login the first two entries are hidden, giving 4 cells instead of 6.
			if (TZUtil.s_ome_model.vpn_login) {
				return _ar_cell_text.length - 2;
			} else {
				return _ar_cell_text.length;
			}
		}

		@Override
		public Object getItem(int i) {
			// Items carry no data; the position alone selects the label and icons.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// New cells are inflated from the cell layout, whose root must be a TZSettingViewCell
			// for this cast; init binds the cell's children, which recycled cells already have.
			if (view == null) {
				TZSettingViewCell cell = (TZSettingViewCell) LayoutInflater.from(
						_context).inflate(
						R.layout.setting_layout_gridview_cell, null, false);
				// Each cell gets half of the grid height minus 30dp, so two rows fill it. For a
				// 600px grid at 2x density, (600 - 60) / 2 = 270px. Recycled cells get the same
				// height, recomputed from the current grid height.
				int height = (_setting_layout_gridview.getHeight() - PixelUtil.dp2px((float) 30)) / 2;
				cell.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height));
				cell.init();
				view = cell;
			} else {
				TZSettingViewCell cell = (TZSettingViewCell) view;
				int height = (_setting_layout_gridview.getHeight() - PixelUtil.dp2px((float) 30)) / 2;
				cell.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height));
			}

			// Under VPN login, positions 0 to 3 map to labels 2 to 5, in the same order the click
			// handler uses.
			if (TZUtil.s_ome_model.vpn_login) {
				switch (position) {
				case 0: // 关于
					_build_cell(position, R.drawable.about,
							R.drawable.about_selected, _ar_cell_text[2],
							(TZSettingViewCell) view);
					break;
				case 1: // 检查更新
					_build_cell(position, R.drawable.update,
							R.drawable.update_selected, _ar_cell_text[3],
							(TZSettingViewCell) view);
					break;
				case 2: // 意见反馈
					_build_cell(position, R.drawable.feedback,
							R.drawable.feedback_selected, _ar_cell_text[4],
							(TZSettingViewCell) view);
					break;
				case 3: // 退出登录
					_build_cell(position, R.drawable.logout,
							R.drawable.logout_selected, _ar_cell_text[5],
							(TZSettingViewCell) view);
					break;
				}
			} else {
				switch (position) {
				case 0: // 修改密码
					_build_cell(position, R.drawable.change_pwd,
							R.drawable.change_pwd_selected, _ar_cell_text[0],
							(TZSettingViewCell) view);
					break;
				case 1: // 手势密码
					_build_cell(position, R.drawable.gesturelock,
							R.drawable.gesturelock_selected, _ar_cell_text[1],
							(TZSettingViewCell) view);
					break;
				case 2: // 关于
					_build_cell(position, R.drawable.about,
							R.drawable.about_selected, _ar_cell_text[2],
							(TZSettingViewCell) view);
					break;
				case 3: // 检查更新
					_build_cell(position, R.drawable.update,
							R.drawable.update_selected, _ar_cell_text[3],
							(TZSettingViewCell) view);
					break;
				case 4: // 意见反馈
					_build_cell(position, R.drawable.feedback,
							R.drawable.feedback_selected, _ar_cell_text[4],
							(TZSettingViewCell) view);
					break;
				case 5: // 退出登录
					_build_cell(position, R.drawable.logout,
							R.drawable.logout_selected, _ar_cell_text[5],
							(TZSettingViewCell) view);
					break;
				}
			}

			return view;
		}
	}

	/**
	 * Paints one cell: the cell whose index equals _cell_index gets the selected icon and
	 * highlight colors, and every other cell gets the plain icon and colors. Text is set in both
	 * branches because a recycled cell may have shown another entry.
	 */
	private void _build_cell(int inedx, int image_name, int image_name_selected,
			String text, TZSettingViewCell cell) {

		if (_cell_index == inedx) {
			cell.setBackgroundColor(Color.parseColor("#BED600"));
			cell._setting_cell_image.setImageResource(image_name_selected);
			cell._setting_cell_text.setTextColor(Color.parseColor("#FEFEFE"));
			cell._setting_cell_text.setText(text);
		} else {
			cell.setBackgroundColor(Color.parseColor("#FEFEFE"));
			cell._setting_cell_image.setImageResource(image_name);
			cell._setting_cell_text.setTextColor(Color.parseColor("#858E93"));
			cell._setting_cell_text.setText(text);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the portrait uses this listener, and it opens the camera or album picker only while
		// online.
		switch (v.getId()) {
		// 图像
		case R.id.setting_layout_imageview_portrait:
			if (TZUtil.s_get_server_user_model().online_mode) {
				_portraitUppdate.open_carema_album();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded so the portrait helper can handle photo picks; the null check
		// covers a missing helper.
		super.onActivityResult(requestCode, resultCode, data);
		if (_portraitUppdate != null) {
			_portraitUppdate.photo_result(requestCode, resultCode, data);
		}
	}

	@Override
	public void updatePortrai(Bitmap bitmap) {
		_bitmap = clipping_round(bitmap);
		_portrait.setImageBitmap(_bitmap);
	}

	// 裁剪圆角
	private Bitmap clipping_round(Bitmap bitmap) {
		// Scales to a portrait_width square first, then hands the rounding to the portrait helper.
		Bitmap round_bitmap = BitmapUtil.zoomBitmap(bitmap, portrait_width,
				portrait_width);
		return _portraitUppdate.round_bitmap(round_bitmap);
	}
}
