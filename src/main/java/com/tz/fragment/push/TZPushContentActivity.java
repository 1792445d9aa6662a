/*
 * Shows one push message on its own screen: the launching intent's "title" extra fills the header
 * title and its "text" extra fills the body, and tapping the header's back area closes the screen.
 */
package com.tz.fragment.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.BaseActivity;
import com.tz.R;
import com.tz.util.TZUtil;

public class TZPushContentActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//判断横屏还是竖屏
		TZUtil.s_judge_is_landscape(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Inflate first, because the findViewById lookups below return views only after the layout
		// is set.
		setContentView(R.layout.push_content);
		TextView push_content_textview_panel_titlename=(TextView) findViewById(R.id.panel_title_back_textview_panel_categoryname);
		TextView push_content_textview_push_content=(TextView) findViewById(R.id.push_content_textview_push_content);
		// These keys must match the ones TZPushFragment puts into the bundle when a row is tapped.
		push_content_textview_panel_titlename.setText(bundle.getString("title"));
		push_content_textview_push_content.setText(bundle.getString("text"));
		 
		//添加返回事件
		RelativeLayout push_content_title_back=(RelativeLayout) findViewById(R.id.panel_title_back_title_back);
		push_content_title_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
