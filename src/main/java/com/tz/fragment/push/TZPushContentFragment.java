/*
 * Fragment form of the push message screen: it inflates the same push_content layout as
 * TZPushContentActivity, but fills the header title and body from the notification model given to
 * its constructor, and its back area calls back() instead of finishing an activity.
 */
package com.tz.fragment.push;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.fragment.TZBaseFragment;

@SuppressLint("ValidFragment")
public class TZPushContentFragment extends TZBaseFragment
{
	/**
	 * Set once by the constructor and read only when the view is built, so it must be non-null by
	 * then.
	 */
	private TZPushXGNotificationModel _pushInfo;

	public TZPushContentFragment(TZPushXGNotificationModel pushInfo)
	{
		_pushInfo = pushInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.push_content, null);
		TextView push_content_textview_panel_titlename = (TextView) view.findViewById(R.id.panel_title_back_textview_panel_categoryname);
		TextView push_content_textview_push_content = (TextView) view.findViewById(R.id.push_content_textview_push_content);
		push_content_textview_panel_titlename.setText(_pushInfo.getTitle());
		push_content_textview_push_content.setText(_pushInfo.getContent());

		 RelativeLayout push_content_title_back=(RelativeLayout) view.findViewById(R.id.panel_title_back_title_back);
		 push_content_title_back.setOnClickListener(new View.OnClickListener()
		 {

			@Override
			public void onClick(View v)
			{
				back();
			}
		 });
		return view;

	}

}
