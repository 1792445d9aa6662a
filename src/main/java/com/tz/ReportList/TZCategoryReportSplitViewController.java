/*
 * Shows a category list and a report grid side by side inside one frame under a title bar, and
 * sizes them once the category list reports how many entries it built. Choosing a category pushes
 * another split controller for that category onto the navigation stack, and the back button pops
 * the current one. The report grid's visible flag follows this fragment's lifecycle.
 */
package com.tz.ReportList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.R;
import com.tz.report.TZReportNavigationController;
import com.tz.util.PixelUtil;

@SuppressWarnings("unused")
@SuppressLint("ValidFragment")
public class TZCategoryReportSplitViewController extends TZCateReportFragmentBase implements TZCategoryListVCCallback{
	private TZReportCollectionViewController _report_vc;
	private TZCategoryListViewController _category_vc;
	private String _title_content;
	public FrameLayout _view;
	public ImageView _btn_back;
	private TextView _title;
	public TZReportNavigationController _navigation;
	private boolean _show_category = false;
	
	@Override
	public void OnCategoryListVCSelectRow(int category_id,
			String category_id_path, String title) {
		// The new controller is told whether this controller's category pane is currently attached
		// to a parent.
		TZCategoryReportSplitViewController vc = new TZCategoryReportSplitViewController(category_id, category_id_path, title,_category_vc.view.getParent() != null, _navigation);
		_navigation.pushReportViewController(vc);
	}
	
	@Override
	public void OnCategoryListBuildModelList(int total) {
		int title_height = (int)_navigation.getResources().getDimension(R.dimen.category_report_list_title_hright);
		float width = _navigation.getWindowManager().getDefaultDisplay().getWidth();
		// With categories, the left pane takes 33% of the screen width and the grid the remaining
		// 67% less a 2 dp gap; width 1200 gives a 396 px pane and a grid starting at 396 px plus 2
		// dp. Without categories the pane is hidden, and the grid fills the width with 4 columns
		// instead of 2.
		if (total>0){
			_category_vc.view.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int)(width * 0.33), FrameLayout.LayoutParams.MATCH_PARENT);
			flp.topMargin = title_height;
			_category_vc.view.setLayoutParams(flp);
			FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams((int)(width * 0.67) - PixelUtil.dp2px(2),  FrameLayout.LayoutParams.MATCH_PARENT);
			flp1.leftMargin = (int)(width * 0.33) + PixelUtil.dp2px(2);
			flp1.topMargin = title_height;
			_report_vc.view.setLayoutParams(flp1);	
			_report_vc.setColumn(2);
		}
		else
		{
			_category_vc.view.setVisibility(View.GONE);
			FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			flp1.topMargin = title_height;
			_report_vc.view.setLayoutParams(flp1);	
			_report_vc.setColumn(4);
		}
		// Reports are requested only after the layout and column count are set.
		_report_vc.getData();
	}
	
	public TZCategoryReportSplitViewController(int category_id,
		String category_id_path, String title,boolean show_category,TZReportNavigationController navigation)
	{
		_title_content = title;
		_navigation = navigation;
		_show_category = show_category;
		_report_vc = new TZReportCollectionViewController(category_id, category_id_path, this, navigation);
		_category_vc = new TZCategoryListViewController(navigation, category_id, category_id_path, this);
		_view = (FrameLayout) LayoutInflater.from(navigation).inflate(R.layout.category_report_listview_splite_layout,null);
		_btn_back = (ImageView)_view.findViewById(R.id.catrgory_report_splite_image_back);
		_title = (TextView)_view.findViewById(R.id.catrgory_report_splite_listview_title);
		_title.setText(_title_content);
		// Both child views are created before being added, and the report view is added last, so
		// the frame draws it above the category pane.
		_report_vc.onCreateView();
		_category_vc.onCreateView();
		_view.addView(_category_vc.view);
		_view.addView(_report_vc.view);
		int cid = 0;
		if (_report_vc._report_local_list != null){
			cid = _report_vc._report_local_list._category_id;
		}
		else{
			cid = _report_vc._report_web_list._category_id;
		}
		// The back button shows only for a category id above 0, read from whichever report list
		// the grid created.
		if (cid > 0){
			_btn_back.setVisibility(View.VISIBLE);
		}
		else{
			_btn_back.setVisibility(View.GONE);
		}
		_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_back_click();
			}
		});		
	}
	
	@Override
	public void btn_back_click(){
		// Disabling the button first keeps a second tap from popping another controller.
		_btn_back.setEnabled(false);
		_navigation.popReportViewController();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Marks the report grid visible while this fragment is shown; onPause clears the flag and
		// onStart sets it again.
		_report_vc.is_vc_visible = true;
		return _view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		_report_vc.is_vc_visible = false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		_report_vc.is_vc_visible = true;
	}


	@Override
	public void OnClear() {
		_category_vc.onDestroy();
		_report_vc.onDestroy();
	}
}
