/*
 * Displays contacts in a pull-to-refresh list backed by TZContactModelList, with a letter side bar
 * that jumps to the first contact under the touched letter and a search mode that swaps in a
 * second list of matches. The model list receives this fragment as its callback, and the callback
 * methods update or drop the cell views cached by row position in map_contact_item. onCreateView
 * must run before anything else: it creates the model list and the cache, binds the views and
 * listeners, and then loads data. Tapping a row in either list packs that contact into a Bundle
 * and opens the details activity.
 */
package com.tz.fragment.ContactList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.R;
import com.tz.fragment.TZBaseFragment;
import com.tz.model.ContactModel.TZContactModel;
import com.tz.model.ContactModel.TZContactModelList;
import com.tz.report.RefreshListView;
import com.tz.util.TZUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class TZContactListViewController extends TZBaseFragment implements TZContactModelList.TZContactModelListCallback{
	private TextView _contact_listview_sort_search_edit_cancel;
	private FrameLayout _contact_listview_sort_search_layout;
	private ImageView _contact_listview_sort_search_image;
	private RefreshListView _table_view;
	private ListView _table_view_search;
	private TZContactSearchEditText _textfield_search;
	private TZContactSideBar _contact_sidrbar;
	private TextView _contact_dialog;
	private TextView _sign_text;
	private LinearLayout _contact_listview_sort_search_linearLayout;

	private TZContactListAdapter _contactListAdapter;
	/**
	 * Cells cached by position in the main list. The list adapter returns these instead of reusing
	 * convertView, so each row is built once until the map is cleared.
	 */
	private HashMap<Integer, TZContactListCell> map_contact_item;
	/**
	 * Points at the model's _ar_match_contact after the first keystroke, so the match adapter
	 * reads whatever the last match_search_word call produced.
	 */
	private ArrayList<TZContactModel> _contactMatchList = new ArrayList<TZContactModel>();  
	TZContactModelList _contact_list;	
	
	TZContactListCallback _callback;
	@Override
	public void OnContactModelListPhotoChanged(int index, byte[] image, int sex) {
		// Null when that row has not been built yet or the cache was just cleared; the next
		// getView then builds it from the current model data.
		TZContactListCell cell = map_contact_item.get(index);
		if(cell != null)
			cell.set_image(image, sex);
	}
	@Override
	public void OnContactModelListParameterChanged(int index, TZContactModel model) {
		TZContactListCell cell = map_contact_item.get(index);
		if(cell != null){
			// Updating the cached cell in place is enough because the adapter returns that same
			// object for this position.
			cell.set_item(true, model.get_title(), model.get_info());
		}
	}
	@Override
	public void OnContactModelListCountChanged(boolean is_new_contact_model) {
		// Positions shift when the count changes, so cached cells would show the wrong contacts;
		// clearing makes getView rebuild every row.
		map_contact_item.clear();
		if(is_new_contact_model == true)
			_contactListAdapter.notifyDataSetInvalidated();
		else
			_contactListAdapter.notifyDataSetChanged();
		_table_view.setVisibility(View.VISIBLE);
	}
	@Override
	public void OnGetContactModelListError(String messsage) {
		// An empty message produces no error display.
		if(messsage.length() > 0)
			TZUtil.s_error(messsage);
	}	
	
    public TZContactListViewController()
    {
    }
    
	/**
	 * Stored only; the interface declares no methods.
	 */
	public TZContactListViewController(TZContactListCallback callback)
    {
		this._callback = callback;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Must come before getData, because loading can trigger callbacks that touch
		// map_contact_item and the adapter.
		_contact_list = new TZContactModelList(this, tz_navigationController); 
		map_contact_item = new HashMap<Integer, TZContactListCell>();
		
		View _view = inflater.inflate(R.layout.contact_listview_sort, null);
		initViews(_view);
		setOnclick();
		getData();
		return _view;
	}
	private void initViews(View _view) {
		_sign_text = (TextView)_view.findViewById(R.id.contact_listView_sort_tv_sign);
		_contact_listview_sort_search_edit_cancel = (TextView)_view.findViewById(R.id.contact_listview_sort_search_edit_cancel);
		_contact_listview_sort_search_layout = (FrameLayout)_view.findViewById(R.id.contact_listview_sort_search_layout);
		_contact_listview_sort_search_image = (ImageView)_view.findViewById(R.id.contact_listview_sort_search_image);
		_table_view = (RefreshListView)_view.findViewById(R.id.contact_listview_sort_contact_listView);
		_table_view_search = (ListView)_view.findViewById(R.id.contact_listview_sort_search_listView);
		_textfield_search = (TZContactSearchEditText)_view.findViewById(R.id.contact_listview_sort_search_edit);
		_contact_sidrbar = (TZContactSideBar)_view.findViewById(R.id.contact_listview_sort_contact_sidebar);
		_contact_dialog = (TextView)_view.findViewById(R.id.contact_listview_sort_contact_dialog);
		_contact_listview_sort_search_linearLayout = (LinearLayout)_view.findViewById(R.id.contact_listview_sort_search_linearLayout);
		
	}
	private void getData() {
		_contactListAdapter = new TZContactListAdapter(tz_navigationController);
		_table_view.setAdapter(_contactListAdapter);	
		// Local data is loaded first so the list can fill without the network; the web request
		// follows only in online mode.
		_contact_list.load_from_db();
		if(TZUtil.s_get_server_user_model().online_mode)
			_contact_list.request_web_contact_list();
	}

	@Override
	public void OnCheckRefreshFinish() {
		_table_view.close_refresh_listView();		
	}
	
	private void setOnclick() {		
		_table_view.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public void refreshing() {
				// When online, the refresh header stays open until OnCheckRefreshFinish is called.
				// When offline, the reload is local, so the header is closed right away.
				if(TZUtil.s_get_server_user_model().online_mode)
					_contact_list.request_web_contact_list();
				else{
					_contact_list.load_from_db();
					OnCheckRefreshFinish();
				}
			}
		});
				
		_contact_sidrbar.setOnTouchingLetterChangedListener(new TZContactSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The section is the character code of the touched letter. Row 0 of the
				// RefreshListView is not a contact, as the minus one in the click handler below
				// also shows. So if the first 'B' contact is at index 3, the list selects row 4.
				int position = _contactListAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					_table_view.setSelection(position + 1);
				}
			}
		}); 
		
		_table_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				// Subtracts one to skip the leading non-contact row of the RefreshListView.
				transfer_data(_contact_list._ar_contact.get(position -1));
			}
		});
		
		_table_view_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search list has no leading row, so positions map directly to matches.
				transfer_data(_contactMatchList.get(position));
			}
		});
		
		_contact_listview_sort_search_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_search_linearLayout_changed(true);
				_textfield_search.setFocusable(true);
				_textfield_search.setFocusableInTouchMode(true);
		        _textfield_search.requestFocus();
		        _textfield_search.findFocus();
		        // toggleSoftInput shows the keyboard if it is hidden; HIDE_NOT_ALWAYS lets it
		        // close again unless the user forced it open.
		        InputMethodManager inputManager =(InputMethodManager)tz_navigationController.getSystemService(Context.INPUT_METHOD_SERVICE); 
		        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);    
			}
		});
		
		_contact_listview_sort_search_edit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_search_linearLayout_changed(false);
				InputMethodManager imm= (InputMethodManager) tz_navigationController.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(_textfield_search.getWindowToken(), 0);
			}
		});
		
		_textfield_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence str, int start, int before, int count) {
				// Concatenating with an empty string turns the CharSequence into a String, and
				// matching then works on lowercase text.
				_contact_list.match_search_word((str+ "").toLowerCase());
				_contactMatchList = _contact_list._ar_match_contact;
	    		// A new adapter is set on every keystroke, so the search list always reads the
	    		// latest _contactMatchList.
	    		TZContactMatchListAdapter _matchAdapter = new TZContactMatchListAdapter(tz_navigationController);
	    		_table_view_search.setAdapter(_matchAdapter);
				_matchAdapter.notifyDataSetChanged();
	        }
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }		
			@Override
			public void afterTextChanged(Editable s) { }

		});
	}
	/**
	 * True switches to search mode: it hides the main list and the search button area, and shows
	 * the match list, the search bar and the sign text. False restores the normal layout.
	 */
	public void _search_linearLayout_changed(boolean show_ina_layout)
	{
		if(show_ina_layout)
		{
			_sign_text.setVisibility(View.VISIBLE);
			_contact_listview_sort_search_linearLayout.setVisibility(View.VISIBLE);
			_table_view.setVisibility(View.GONE);
			_contact_listview_sort_search_layout.setVisibility(View.GONE);
			_table_view_search.setVisibility(View.VISIBLE);
		}
		else
		{
			_sign_text.setVisibility(View.GONE);
			_table_view.setVisibility(View.VISIBLE);
			_table_view_search.setVisibility(View.GONE);
			_contact_listview_sort_search_linearLayout.setVisibility(View.GONE);
			_contact_listview_sort_search_layout.setVisibility(View.VISIBLE);
		}
	}
	private void transfer_data(TZContactModel model)
	{
		Intent intent = new Intent(tz_navigationController,TZContactDetailsViewController.class);
		Bundle b = new Bundle();
		b.putString("name", model.get_title());
		b.putInt("sex", model.sex);
		b.putString("telphone", model.phone);
		b.putString("email", model.email);
		b.putString("photo_file_name", model.photo_file_name);
		SimpleDateFormat formatter = TZUtil.s_create_rfc3339_formatter();
		// The birthday is passed as an RFC 3339 formatted string rather than a date object.
		b.putString("birthday", formatter.format(model.birth_datetime));
		intent.putExtras(b);
		getActivity().startActivity(intent);
	}
	class TZContactListAdapter extends BaseAdapter{
        private Context _context;    
        public TZContactListAdapter(Context context){     
            this._context = context;    
        }
	    public int getCount() {     
	        return _contact_list._ar_contact.size();
	    }   
	     public Object getItem(int position) {     
	        return _contact_list._ar_contact.get(position);
	    }   
	     public long getItemId(int position) {     
	        return _contact_list._ar_contact.get(position).id;
	    }   
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// convertView is ignored; a cached cell is returned whenever one exists for this
			// position.
			if(!map_contact_item.isEmpty()  && map_contact_item.get(position) != null)
				view = map_contact_item.get(position);
			else
			{
				TZContactListCell cell = new TZContactListCell(_context);
				TZContactModel item = _contact_list._ar_contact.get(position);
				cell.set_item(true, item.get_title(), item.get_info());
				cell.set_image(item.photo_data, item.sex);
				//根据position取得对应的catalogChar
				int catalogChar = getSectionForPosition(position);
				// Only the first contact of each letter shows the catalog header. For first
				// letters A, A, B, the cells at positions 0 and 2 show it and position 1 hides it.
				if (position == getPositionForSection(catalogChar)){
					cell._tv_catalog.setVisibility(View.VISIBLE);
					cell._tv_catalog.setText(item.get_first_letter());
				}else{
					cell._tv_catalog.setVisibility(View.GONE);
				}
				map_contact_item.put(position, cell);
				view = cell;
			}
			return view;
		}
		public int getSectionForPosition(int position) {
			// The section is the char value of the first letter, so a 'B' contact gives 66.
			char catString = _contact_list._ar_contact.get(position).get_first_letter().charAt(0);
			return catString;
		}
		public int getPositionForSection(int section) {
			// Linear scan in list order; it returns the first index whose first letter matches, or
			// -1 when none does.
			for (int i = 0; i < getCount(); i++) {
				char sortStr = _contact_list._ar_contact.get(i).get_first_letter().charAt(0);
				if (sortStr == section) {
					return i;
				}
			}
			return -1;
		}
	}
	class TZContactMatchListAdapter extends BaseAdapter {  
		public Context context;
	
	    public TZContactMatchListAdapter(Context context) {  
	        this.context = context;  
	    }  
		@Override
		public int getCount() {
			return _contactMatchList.size();
		}
		@Override
		public Object getItem(int position) {
			return _contactMatchList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Match rows carry no stable id, so the position serves as the id.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// No caching here: each call builds a fresh cell, and photo or field callbacks do not
			// reach these rows.
			TZContactListCell cell = new TZContactListCell(tz_navigationController);
			TZContactModel item = _contactMatchList.get(position);
			cell.set_item(true, item.get_title(), item.get_info());
			cell.set_image(item.photo_data, item.sex);
			return cell;

		}
	}
	/**
	 * Declares no methods, so the stored _callback is never invoked.
	 */
	interface TZContactListCallback{
		
	}
}
