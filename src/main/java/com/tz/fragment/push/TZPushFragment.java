/*
 * Lists stored push notifications in a swipe-to-delete list and keeps that list in step with the
 * store. The constructor takes the notification service and registers MsgReceiver for
 * "com.tz.push.UPDATE_LISTVIEW", which TZPushReceiver sends after saving a shown notification, so
 * each broadcast reloads mAppList through updata_list. The adapter, both delete handlers and the
 * row click all index into mAppList, and each change to it is followed by notifyDataSetChanged.
 * Tapping a row opens TZPushContentActivity, and the owner must call OnDestroy to unregister the
 * receiver.
 */
package com.tz.fragment.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.R;
import com.tz.fragment.TZBaseFragment;
import com.tz.util.PixelUtil;
import com.tz.util.tool.material.MaterialImageView;
import com.tz.util.tool.swipemenulistview.SwipeMenu;
import com.tz.util.tool.swipemenulistview.SwipeMenuCreator;
import com.tz.util.tool.swipemenulistview.SwipeMenuItem;
import com.tz.util.tool.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TZPushFragment extends TZBaseFragment
{
	private SwipeMenuListView _push_list_view;
	private String id = "";
	/**
	 * Created with the fragment, so updata_list can notify it even when a broadcast arrives before
	 * onCreateView has run.
	 */
	private AppAdapter _mAdapter = new AppAdapter();
	public ArrayList<TZPushXGNotificationModel> mAppList = new ArrayList<TZPushXGNotificationModel>();
	private TZPushNotificationService _notificationService;
	public MsgReceiver mUpdateListViewReceiver = new MsgReceiver();
	private MaterialImageView _push_delect_image;

	/**
	 * Registration happens at construction, not in a view lifecycle method, and it stays active
	 * until OnDestroy unregisters it.
	 */
	public TZPushFragment(Context context)
	{
		_notificationService = TZPushNotificationService.getInstance(context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tz.push.UPDATE_LISTVIEW");
		context.registerReceiver(mUpdateListViewReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Loads the list before the adapter is attached, so the first layout already shows the
		// stored rows.
		updata_list();
		View view = inflater.inflate(R.layout.push_panel, null);
		_push_list_view = (SwipeMenuListView) view.findViewById(R.id.push_panel_listView_push);
		_push_delect_image = (MaterialImageView) view.findViewById(R.id.push_panel_push_list_image_delect);
		_push_delect_image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears the store first and then the in-memory copy, so both end up empty
				// together.
				TZPushNotificationService.getInstance(tz_navigationController).deleteAll();
				mAppList.clear();
				_mAdapter.notifyDataSetChanged();
			}
		});

		_push_list_view.setAdapter(_mAdapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{

				// Adds the only button, a delete icon on a red background; as the sole item it
				// gets index 0 in the click listener below.
				addMenuItem(menu, R.drawable.ic_delete, new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			}
		};
		// set creator
		_push_list_view.setMenuCreator(creator);

		// step 2. listener item click event
		_push_list_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				switch (index)
				{
					case 0:
						// Deletes by the model's id before removing the row, because remove shifts
						// later rows down: after removing position 2, the old position 3 becomes
						// 2.
						TZPushNotificationService.getInstance(tz_navigationController.getApplicationContext()).delete(mAppList.get(position).getId());
						mAppList.remove(position);
						_mAdapter.notifyDataSetChanged();
					break;
				}
			}
		});

		_push_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
			{
				// Passes the row's title and content under the keys TZPushContentActivity reads.
				Intent intent = new Intent(tz_navigationController, TZPushContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", mAppList.get(pos).getTitle());
				bundle.putString("text", mAppList.get(pos).getContent());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * listView 更新
	 */
	public void updata_list()
	{
		mAppList.clear();
		// Rebuilds the list from the service. The first two arguments are 1 (written 0 + 1) and
		// the stored row count, and id is passed as the third.
		mAppList.addAll(_notificationService.getScrollData(0 + 1, _notificationService.getCount(), id));
		_mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one 90dp-wide swipe button with a 35dp icon; dp2px converts those sizes to pixels for
	 * the device.
	 */
	private void addMenuItem(SwipeMenu menu, int resouce, Drawable background)
	{
		SwipeMenuItem openItem = new SwipeMenuItem(tz_navigationController.getApplicationContext());
		openItem.setBackground(background);
		openItem.setWidth(PixelUtil.dp2px(90));
		openItem.setIcon((resouce));
		openItem.setIcWidth(PixelUtil.dp2px(35));
		menu.addMenuItem(openItem);
	}

	class AppAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mAppList.size();
		}

		@Override
		public TZPushXGNotificationModel getItem(int position)
		{
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = View.inflate(tz_navigationController.getApplicationContext(), R.layout.push_list_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(80)));
				holder = new ViewHolder(convertView);
			}
			// Works for new and recycled rows alike, because the ViewHolder constructor stores
			// itself as the view's tag.
			holder = (ViewHolder) convertView.getTag();
			holder.textview_push_content.setText(mAppList.get(position).getContent());
			holder.textview_push_date.setText(mAppList.get(position).getUpdate_time());
			holder.textview_push_title.setText(mAppList.get(position).getTitle());
			return convertView;
		}

		class ViewHolder
		{
			TextView textview_push_content;
			TextView textview_push_date;
			TextView textview_push_title;

			public ViewHolder(View view)
			{
				textview_push_content = (TextView) view.findViewById(R.id.push_list_item_textview_push_brief_content);
				textview_push_date = (TextView) view.findViewById(R.id.push_list_item_textview_push_date);
				textview_push_title = (TextView) view.findViewById(R.id.push_list_item_textview_push_title);
				view.setTag(this);
			}
		}
	}

	public class MsgReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			updata_list();
		}
	}

	/**
	 * Named with a capital O, so the framework never calls it as onDestroy. The owner must call it
	 * so that broadcasts stop reloading this list.
	 */
	public void OnDestroy()
	{
		if (_linkFragments != null)
		{
			_linkFragments.clear();
		}
		if (mAppList != null)
		{
			mAppList.clear();
		}
		if (tz_navigationController != null)
		{
			tz_navigationController.unregisterReceiver(mUpdateListViewReceiver);
		}

	}
}
