/*
 * Shows OEM company details as a two-column list. getData turns fields of TZUtil.s_ome_model into
 * "label%value" strings. AboutOemAdapter splits each string at its first % into the name and
 * content views of a recycled row.
 */
package com.tz.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.BaseActivity;
import com.tz.R;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.List;

public class TZSettingAboutOemActivity extends BaseActivity {
	private ListView _listview_about_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TZUtil.s_judge_is_landscape(this);
		setContentView(R.layout.setting_about_oem_layout);
		_listview_about_info = (ListView) findViewById(R.id.setting_about_oem_layout_lv_about_info);
		TextView title = (TextView) findViewById(R.id.panel_title_back_textview_panel_categoryname);
		title.setText("关于");
		// Its result is discarded; the list is built again on the next line, which works because
		// getData only reads the model.
		getData();
		AboutOemAdapter aboutOemAdapter = new AboutOemAdapter(getData());
		_listview_about_info.setAdapter(aboutOemAdapter);
		ImageView back = (ImageView) findViewById(R.id.panel_title_back_imageview_panel_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	// each entry is "label%value"
	private List<String> getData() {
		List<String> _list_company_info = new ArrayList<String>();
		// String concatenation turns a null field into the text "null" instead of failing.
		_list_company_info.add("公司名称%" + TZUtil.s_ome_model.company_name);
		_list_company_info.add("公司全称%" + TZUtil.s_ome_model.company_full_name);
		_list_company_info.add("公司网址%" + TZUtil.s_ome_model.company_web);
		_list_company_info.add("公司简介%" + TZUtil.s_ome_model.company_info);
		_list_company_info.add("TEL%" + TZUtil.s_ome_model.support_phone);
		_list_company_info.add("EMAIL%" + TZUtil.s_ome_model.support_email);
		_list_company_info.add("简介%" + TZUtil.s_ome_model.product_info);
		// The value part gets a fixed "Create Time " prefix before the timestamp.
		_list_company_info.add("程序时间%Create Time " + TZUtil.s_ome_model.create_datetime);
		return _list_company_info;
	}

	public class AboutOemAdapter extends BaseAdapter {

		private List<String> _list_content;

		public AboutOemAdapter(List<String> list_content) {

			// A null list becomes an empty one, so the ListView shows zero rows.
			if (null == list_content) {
				_list_content = new ArrayList<String>();
			} else {
				_list_content = list_content;
			}
		}

		@Override
		public int getCount() {
			return _list_content.size();
		}

		@Override
		public Object getItem(int position) {
			return _list_content.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parents) {
			ViewHolder holder;
			// A new row is inflated and its views are looked up once. Recycled rows get their
			// ViewHolder back from the tag.
			if (null == convertview) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(TZSettingAboutOemActivity.this).inflate(R.layout.setting_about_oem_item, null);
				holder._tv_name = (TextView) convertview.findViewById(R.id.setting_about_oem_item_tv_about_name);
				holder._tv_content = (TextView) convertview.findViewById(R.id.setting_about_oem_item_tv_about_content);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			String content = _list_content.get(position);
			// The limit of 2 splits only at the first %, so "TEL%100%x" gives "TEL" and "100%x".
			// Every entry from getData contains a %, which guarantees that arr[1] exists.
			String[] arr = content.split("%", 2);
			holder._tv_name.setText(arr[0]);
			holder._tv_content.setText(arr[1]);
			return convertview;
		}

		class ViewHolder {

			TextView _tv_name;

			TextView _tv_content;
		}

	}
}
