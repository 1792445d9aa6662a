/*
 * Hosts the app's main screen: a bottom tab bar (report, an optional custom tab, push, setting,
 * plus a contact item) whose selection swaps a fragment into the navigation_content container. The
 * report tab keeps a stack of category-report fragments in _report_list, which list fragments grow
 * and shrink through the TZReportListCallback push and pop calls. Web view and design controllers
 * opened on top of that stack are held in three fields. Those fields take priority, in a fixed
 * order, both for the back key and when the report tab is reselected. Tab bar visibility changes
 * are posted through a Handler, with _ui_status choosing the action. Theme colours come from
 * TZUtil.s_ome_model, and the activity registers itself in TZUtil.s_report_activity while it is in
 * the foreground.
 */
package com.tz.report;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.BaseActivity;
import com.tz.R;
import com.tz.ReportList.TZCateReportFragmentBase;
import com.tz.ReportList.TZCategoryReportListViewController;
import com.tz.ReportList.TZCategoryReportSplitViewController;
import com.tz.ReportList.TZOneNeedDownloadReportViewController;
import com.tz.ReportList.TZReportListCallback;
import com.tz.TZApplication;
import com.tz.dbgesturelock.TZLoginGestureLockViewController;
import com.tz.designviewcontroller.TZDesignViewController;
import com.tz.designviewcontroller.TZWebViewController;
import com.tz.fragment.TZWebViewFragment;
import com.tz.fragment.ContactList.TZContactListViewController;
import com.tz.fragment.push.TZPushFragment;
import com.tz.fragment.setting.TZSettingMainPagerFragment;
import com.tz.login.TZLoginUserModel;
import com.tz.login.TZLoginUtil;
import com.tz.login.TZLoginViewController;
import com.tz.model.TZServerUserModel;
import com.tz.util.EnumUpdateUIType;
import com.tz.util.TZUtil;

import java.util.ArrayList;

public class TZReportNavigationController extends BaseActivity implements TZReportListCallback,
View.OnClickListener
{
    /**
     * Intent extra key: when it is true in the launching or a later intent, the push tab is
     * selected. onCreate and onNewIntent both check it, with false as the default.
     */
    public static String FRAGMENT_PUSH = "fragment_push";
    
    private LinearLayout _navigation_tab;
    public LinearLayout _tabitem_report;
    private LinearLayout _tabitem_custom;
    private LinearLayout _tabitem_push;
    private LinearLayout _tabitem_setting;
    private ImageView _report_image_view;
    private TextView _report_text_view;
    private ImageView _custom_image_view;
    private TextView _custom_text_view;
    private ImageView _push_image_view;
    private TextView _push_text_view;
    private ImageView _settting_image_view;
    private TextView _settting_text_view;
    private TZSettingMainPagerFragment _fragment_setting; // 系统设置主界面
    private TZPushFragment _fragment_push;  // 消息主界面
    private TZWebViewFragment _fragment_custom;  // 自定义按钮对应的界面
    
    /**
     * Parsed in _init_view only when the matching theme string is non-empty; otherwise they stay
     * 0, and every use is guarded by the same emptiness check.
     */
    private int custom_color_bk_normal;
    private int custom_color_bk_press;
    private int custom_picture_color_normal;
    private int custom_picture_color_press;
    
    /**
     * Stack of report-list fragments, with the top as the last element; the report tab shows the
     * top, and back keys pop while more than one remains.
     */
    private ArrayList<TZCateReportFragmentBase> _report_list = new ArrayList<TZCateReportFragmentBase>();
    /**
     * These three stay non-null only while a web view or design screen is open, and are checked in
     * the order web view, normal design, direct design.
     */
    private TZWebViewController _vc_webview;
    private TZDesignViewController _vc_normal_open_design;
    private TZDesignViewController _vc_direct_open_design;
    
    /**
     * Read by _update_ui: true shows the tab bar, false hides it; only
     * OnDesignViewControllerChangePage sets it.
     */
    private Boolean _direct_open_first_page = false;

    /**
     * The runnable reads this field when it runs, not when it is posted. So if ShowTab and then
     * HideTab are posted before either runs, both runs hide the tab.
     */
    private EnumUpdateUIType _ui_status = EnumUpdateUIType.UpDateUI;
    /**
     * The no-argument Handler binds to the Looper of the creating thread, here the main thread, so
     * posted updates run later on the UI thread.
     */
    final Handler _ui_handler = new Handler(); 
    final Runnable _ui_update_runnable = new Runnable() {
        public void run() {
        	if(_ui_status == EnumUpdateUIType.UpDateUI) {
        		_update_ui();
        	}else if(_ui_status == EnumUpdateUIType.ShowTab) {
        		_show_tab();
        	}else if(_ui_status == EnumUpdateUIType.HideTab) {
        		_hide_tab();
        	}
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see it; without the push extra, the
        // current tab is left as it is.
        setIntent(intent);
        if (intent != null) {
        	boolean b_show_push_fragment = intent.getBooleanExtra(FRAGMENT_PUSH, false);
        	if (b_show_push_fragment) {
        		_select_push();
        		return;
        	}
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Passing null means no saved fragment state is restored, so the content below is always
        // rebuilt from scratch.
        super.onCreate(null);
        TZUtil.s_report_activity = this;
        TZUtil.s_judge_is_landscape(this);
        setContentView(R.layout.navigation);
 
        _init_view();

        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        // When the extra is absent, online mode defaults to true.
        server_user_model.online_mode = getIntent().getBooleanExtra("online_mode", true);

        // A positive report id skips the category list entirely. The report tab is styled as
        // selected here, but no fragment is committed and _report_list stays empty.
        if(server_user_model.direct_open_report_id>0) // 直接打开表单
        {
        	if (TZUtil.s_ome_model.custom_color.isEmpty() && TZUtil.s_ome_model.custom_picture_color.isEmpty()) {
                _tabitem_report.setBackgroundResource(R.color.tab_bar_height_light);
                _tabitem_custom.setBackgroundResource(R.color.tab_bar_normal);
                _tabitem_push.setBackgroundResource(R.color.tab_bar_normal);
                _tabitem_setting.setBackgroundResource(R.color.tab_bar_normal);
        	}else {
        		if (!TZUtil.s_ome_model.custom_color.isEmpty() ) {
        			_tabitem_report.setBackgroundColor(custom_color_bk_press);
        			_tabitem_custom.setBackgroundColor(custom_color_bk_normal);
        			_tabitem_push.setBackgroundColor(custom_color_bk_normal);
        			_tabitem_setting.setBackgroundColor(custom_color_bk_normal);
        		}
        		if (!TZUtil.s_ome_model.custom_picture_color.isEmpty() ) {
        			_set_imageview_tint(_report_image_view, custom_picture_color_press);
        			_set_imageview_tint(_custom_image_view, custom_picture_color_normal);
        			_set_imageview_tint(_push_image_view, custom_picture_color_normal);
        			_set_imageview_tint(_settting_image_view, custom_picture_color_normal);
        			_report_text_view.setTextColor(custom_picture_color_press);
        			_custom_text_view.setTextColor(custom_picture_color_normal);
        			_push_text_view.setTextColor(custom_picture_color_normal);
        			_settting_text_view.setTextColor(custom_picture_color_normal);
        		}
        	}

            // The selected tab is made unclickable so that tapping it again does nothing; each
            // _select_ method applies the same rule to its own tab.
            _tabitem_report.setClickable(false);
            _tabitem_custom.setClickable(true);
            _tabitem_push.setClickable(true);
            _tabitem_setting.setClickable(true);

            // The controller is not kept in a field. Until a design or web view controller is
            // registered, _select_report finds nothing to show and reports an error.
            new TZOneNeedDownloadReportViewController(0, "", server_user_model.direct_open_report_id, this);
        }
        else // 正常，从分类列表开始
        {
        	TZCateReportFragmentBase vc;
            // Landscape gets the split view and portrait the single list; either becomes the
            // bottom entry of the report stack.
            if(TZUtil.s_judge_is_landscape(this)) {
                vc = new TZCategoryReportSplitViewController(0, "", "我的报表", false, this);
            }
            else {
                vc = new TZCategoryReportListViewController(0, "", "我的报表", this);
            }
            _report_list.add(vc);

            // Both calls commit replace transactions, so with the push extra the later push
            // fragment ends up in the container.
            _select_report();
            // Started from a push notification (TZPushReceiver): the message tab, as onNewIntent does.
            if (getIntent().getBooleanExtra(FRAGMENT_PUSH, false))
            	_select_push();
        }
    }
    
    /**
     * 初始化View，绑定值或事件.
     */
    private void _init_view()
    {
    	_tabitem_report = (LinearLayout) this.findViewById(R.id.tabitem_report);
    	_tabitem_custom = (LinearLayout) this.findViewById(R.id.tabitem_custom);
    	_tabitem_push = (LinearLayout) this.findViewById(R.id.tabitem_push);
    	_tabitem_setting = (LinearLayout) this.findViewById(R.id.tabitem_setting);

    	_report_image_view = (ImageView) this.findViewById(R.id.tabitem_report_image);
    	_custom_image_view = (ImageView) this.findViewById(R.id.tabitem_custom_image);
    	_push_image_view = (ImageView) this.findViewById(R.id.tabitem_push_image);
    	_settting_image_view = (ImageView) this.findViewById(R.id.tabitem_setting_image);
    	_report_text_view = (TextView) this.findViewById(R.id.tabitem_report_text);
    	_custom_text_view = (TextView) this.findViewById(R.id.tabitem_custom_text);
    	_push_text_view = (TextView) this.findViewById(R.id.tabitem_push_text);
    	_settting_text_view = (TextView) this.findViewById(R.id.tabitem_setting_text);
    	
    	// Color.parseColor throws IllegalArgumentException on an unparseable string. The contact
    	// item is coloured only here, because no _select_ method restyles it.
    	if (!TZUtil.s_ome_model.custom_color.isEmpty() ) {
        	custom_color_bk_normal = Color.parseColor(TZUtil.s_ome_model.custom_color_bk_normal);
        	custom_color_bk_press = Color.parseColor(TZUtil.s_ome_model.custom_color_bk_press);
        	this.findViewById(R.id.tabitem_contact).setBackgroundColor(custom_color_bk_normal);
    	}
        
    	if (!TZUtil.s_ome_model.custom_picture_color.isEmpty() ) {
    		custom_picture_color_normal = Color.parseColor(TZUtil.s_ome_model.custom_picture_color_normal);
    		custom_picture_color_press = Color.parseColor(TZUtil.s_ome_model.custom_picture_color_press);
    	}
    	
    	// setOnClickListener also makes a view clickable, so the report tab's setClickable(false)
    	// must come after this, as it does in onCreate via _select_report.
    	_tabitem_report.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			_select_report();
    		}
    	});
    	_tabitem_push.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			_select_push();
    		}
    	});
    	_tabitem_setting.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			_select_setting();
    		}
    	});
    	// The contact list sits in the content like the other tabs; the other tabs stay tappable.
    	this.findViewById(R.id.tabitem_contact).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// No tab is highlighted for the contacts screen, so every tab is re-enabled; a new
    			// contact list fragment is created on each tap.
    			for (View t : new View[]{_tabitem_report, _tabitem_custom, _tabitem_push, _tabitem_setting})
    				t.setClickable(true);
    			_show_fragment_in(new TZContactListViewController());
    		}
    	});

    	_navigation_tab = (LinearLayout) this.findViewById(R.id.navigation_tab);
        // The custom tab appears and gets a listener only when a button URL is configured. The
        // weight sum follows the visible tab count: 4 with the custom tab, 3 without.
        if (!TextUtils.isEmpty(TZUtil.s_ome_model.custom_button_url))
        {
        	_navigation_tab.setWeightSum(4);
        	_tabitem_custom.setVisibility(View.VISIBLE);
        	_tabitem_custom.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			_select_custom();
        		}
        	});
        	if (!TextUtils.isEmpty(TZUtil.s_ome_model.custom_button_name))
        	{
	        	TextView tabitem_custom_text = (TextView) this.findViewById(R.id.tabitem_custom_text);
	        	tabitem_custom_text.setText(TZUtil.s_ome_model.custom_button_name);
        	}
        }
        else
        {
        	_navigation_tab.setWeightSum(3);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results reach the settings fragment only once the settings tab has been opened, since
        // that fragment is created lazily.
        super.onActivityResult(requestCode, resultCode, data);
        if (_fragment_setting != null) {
        	_fragment_setting.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Priority follows the fields, not the visible tab: an open web view handles back even
        // while the push tab is showing. A design controller returns false when it did not consume
        // the key, and the activity then handles back itself.
        if(_vc_webview!=null)
            _vc_webview.clickBack();
        else if(_vc_normal_open_design!=null)
        {
            if(!_vc_normal_open_design.OnDesignTitleClickBack())
                super.onBackPressed();
        }
        else if(_vc_direct_open_design!=null)
        {
            if(!_vc_direct_open_design.OnDesignTitleClickBack())
                super.onBackPressed();
        }
        else if(_report_list.size()>1)
        {
            TZCateReportFragmentBase vc = _report_list.get(_report_list.size() - 1);
            vc.btn_back_click();
        }
        else // 界面已经退到最底层
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause. onCreate and onResume set it.
        TZUtil.s_report_activity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TZUtil.s_report_activity = this;
    }

    public void back_login() {
        // The report stack is cleared and then dropped before logout.
        _report_list.clear();
        _report_list = null;
		if (_fragment_push != null) {
		}
    	TZApplication.get_instance().logout();

    	TZLoginUserModel login_user_model =TZLoginUtil.s_load_last_login_user();
        if(login_user_model!=null){
            String gesture_password = login_user_model.gesture_password;
            Intent intent;
            // A missing gesture password or the GESTURE_CLEAR marker leads to the ordinary login
            // screen; any other value leads to the gesture lock. With no saved user, no screen is
            // started and the activity just finishes.
            if(TextUtils.isEmpty(gesture_password) || gesture_password.equals(TZLoginUserModel.GESTURE_CLEAR))
                intent = new Intent(this, TZLoginViewController.class);
            else
                intent = new Intent(this, TZLoginGestureLockViewController.class);

            this.startActivity(intent);
        }
        this.finish();
    }
    
    @Override
    public void pushReportViewController(TZCateReportFragmentBase vc)
    {
        // Adds the fragment as the new top and shows it with the forward animation pair.
        _report_list.add(vc);
        _show_fragment_in(vc);
    }
    
    @Override
    public void popReportViewController()
    {
        // The stack must be non-empty, or get(-1) throws. After popping the last entry the list is
        // empty and the container content is not replaced.
        TZCateReportFragmentBase temp = _report_list.get(_report_list.size()-1);
        temp.OnClear();
        _report_list.remove(temp);
        if(!_report_list.isEmpty())
        {
            temp = _report_list.get(_report_list.size()-1);
            // The new top comes back with the reverse animation pair.
            _show_fragment_out(temp);
        }
    }


    public void AddDesignViewController(TZDesignViewController vc, boolean direct_open)
    {
        // A direct-open design replaces any normal design and asks for the tab bar through the
        // handler. A normal design hides the tab bar at once instead.
        if(direct_open)
        {
            _vc_normal_open_design = null;
            _vc_direct_open_design = vc;
            _ui_status = EnumUpdateUIType.ShowTab;
            _ui_handler.post(_ui_update_runnable);
        }
        else
        {
            _vc_normal_open_design = vc;
            _hide_tab();
        }
        _show_fragment_scale_in(vc);
    }
    
    public void OnDesignViewControllerClosed() {
        // Only the normal design is cleared. The report stack must be non-empty here, because its
        // top is shown again.
        _vc_normal_open_design = null;
        TZUtil.s_judge_is_landscape(this);
        _ui_status = EnumUpdateUIType.ShowTab;
        _ui_handler.post(_ui_update_runnable);
        TZCateReportFragmentBase vc = _report_list.get(_report_list.size()-1);
        _show_fragment_out(vc);
    }

    public void OnDesignViewControllerChangePage(boolean vertical, boolean direct_open_first_page) {
        // The flag is set before posting, so _update_ui sees it when the runnable runs.
        _direct_open_first_page = direct_open_first_page;
        _ui_status = EnumUpdateUIType.UpDateUI;
        _ui_handler.post(_ui_update_runnable);

        // Orientation is requested only on a mismatch. For example, a vertical page while in
        // landscape requests portrait, while a vertical page already in portrait changes nothing.
        if(vertical && getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 从横向设计切换为纵向设计
        }
        else if(!vertical && getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 从纵向设计切换为横向设计
        }
    }

    public void AddWebViewController(TZWebViewController vc)
    {
        _vc_webview = vc;
        // A web view opened over a direct-open first page hides the tab bar;
        // OnWebViewControllerClosed shows it again under the same condition.
        if(_vc_normal_open_design==null && _vc_direct_open_design!=null && _vc_direct_open_design.IsDirectOpenFirstPage())
        {
            _ui_status = EnumUpdateUIType.HideTab;
            _ui_handler.post(_ui_update_runnable);
        }
        _show_fragment_in(vc);
    }

    public void OnWebViewControllerClosed()
    {
        _vc_webview = null;
        // Returns to whichever design screen is open, normal before direct; with neither, the
        // container keeps the closed web view's content.
        if(_vc_normal_open_design!=null)
        {
            _show_fragment_out(_vc_normal_open_design);
        }
        else if(_vc_direct_open_design!=null)
        {
            if(_vc_direct_open_design.IsDirectOpenFirstPage())
            {
                _ui_status = EnumUpdateUIType.ShowTab;
                _ui_handler.post(_ui_update_runnable);
            }
            _show_fragment_out(_vc_direct_open_design);
        }
    }

    private void _show_fragment_out(Fragment vc)
    {
        // The three show helpers differ only in their animation pair. replace removes whatever
        // fragment the container holds, and commit schedules the change rather than running it
        // immediately.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_right_in,R.anim.push_right_out);
        ft.replace(R.id.navigation_content, vc);
        ft.commit();
    }

    private void _show_fragment_in(Fragment vc)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in,R.anim.push_left_out);
        ft.replace(R.id.navigation_content, vc);
        ft.commit();
    }

    private void _show_fragment_scale_in(Fragment vc)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.scale_in,R.anim.scale_out);
        ft.replace(R.id.navigation_content, vc);
        ft.commit();
    }
    
    void _hide_tab()
    {
        // GONE, unlike INVISIBLE, lets the content take the space of the tab bar.
        _navigation_tab.setVisibility(View.GONE);
    }
    
    void _show_tab()
    {
        _navigation_tab.setVisibility(View.VISIBLE);
    }
    
    private void _set_imageview_tint(ImageView image_view, int tint_color)
    {
    	// Tints the view's background drawable, not its image source, so tab icons must be set as
    	// backgrounds for this to take effect.
    	Drawable t_drawable = image_view.getBackground();
    	DrawableCompat.setTint(t_drawable, tint_color);
    	image_view.setBackgroundDrawable(t_drawable);
    }
    
    private void _select_report() {
    	// Default resource colours apply only when both theme strings are empty. Otherwise each
    	// theme part applies on its own: with custom_color set and custom_picture_color empty,
    	// backgrounds change while icons and text keep their layout colours.
    	if (TZUtil.s_ome_model.custom_color.isEmpty() && TZUtil.s_ome_model.custom_picture_color.isEmpty()) {
            _tabitem_report.setBackgroundResource(R.color.tab_bar_height_light);
            _tabitem_custom.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_push.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_setting.setBackgroundResource(R.color.tab_bar_normal);
    	}else {
    		if (!TZUtil.s_ome_model.custom_color.isEmpty() ) {
    			_tabitem_report.setBackgroundColor(custom_color_bk_press);
    			_tabitem_custom.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_push.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_setting.setBackgroundColor(custom_color_bk_normal);
    		}
    		if (!TZUtil.s_ome_model.custom_picture_color.isEmpty() ) {
    			_set_imageview_tint(_report_image_view, custom_picture_color_press);
    			_set_imageview_tint(_custom_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_push_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_settting_image_view, custom_picture_color_normal);
    			_report_text_view.setTextColor(custom_picture_color_press);
    			_custom_text_view.setTextColor(custom_picture_color_normal);
    			_push_text_view.setTextColor(custom_picture_color_normal);
    			_settting_text_view.setTextColor(custom_picture_color_normal);
    		}
    	}
        _tabitem_report.setClickable(false);
        _tabitem_custom.setClickable(true);
        _tabitem_push.setClickable(true);
        _tabitem_setting.setClickable(true);

        // No animation is used on a tab switch; the same priority as onBackPressed decides what
        // the report tab shows.
        if(_vc_webview!=null)
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.navigation_content, _vc_webview);
            ft.commit();
        }
        else if(_vc_normal_open_design!=null)
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.navigation_content, _vc_normal_open_design);
            ft.commit();
        }
        else if(_vc_direct_open_design!=null)
        {
            // The direct-open design is told about the tab change before it is reattached.
            _vc_direct_open_design.SetPagePosWhenTabChange();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.navigation_content, _vc_direct_open_design);
            ft.commit();
        }
        else if(!_report_list.isEmpty())
        {
            TZCateReportFragmentBase vc = _report_list.get(_report_list.size()-1);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.navigation_content, vc);
            ft.commit();
        }
        else
        {
            // Reached when nothing is open and the stack is empty, for example on the direct-open
            // path before a design controller has been added.
            TZUtil.s_error("打开报表失败，请重新登录！");
        }
    }

    private void _select_custom() {
    	if (TZUtil.s_ome_model.custom_color.isEmpty() && TZUtil.s_ome_model.custom_picture_color.isEmpty()) {
            _tabitem_report.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_custom.setBackgroundResource(R.color.tab_bar_height_light);
            _tabitem_push.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_setting.setBackgroundResource(R.color.tab_bar_normal);
    	}else {
    		if (!TZUtil.s_ome_model.custom_color.isEmpty() ) {
    			_tabitem_report.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_custom.setBackgroundColor(custom_color_bk_press);
    			_tabitem_push.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_setting.setBackgroundColor(custom_color_bk_normal);
    		}
    		if (!TZUtil.s_ome_model.custom_picture_color.isEmpty() ) {
    			_set_imageview_tint(_report_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_custom_image_view, custom_picture_color_press);
    			_set_imageview_tint(_push_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_settting_image_view, custom_picture_color_normal);
    			_report_text_view.setTextColor(custom_picture_color_normal);
    			_custom_text_view.setTextColor(custom_picture_color_press);
    			_push_text_view.setTextColor(custom_picture_color_normal);
    			_settting_text_view.setTextColor(custom_picture_color_normal);
    		}
    	}
        _tabitem_report.setClickable(true);
        _tabitem_custom.setClickable(false);
        _tabitem_push.setClickable(true);
        _tabitem_setting.setClickable(true);

        // Created on first selection and then reused, so the same instance returns on later
        // switches.
        if (_fragment_custom == null) {
        	_fragment_custom = new TZWebViewFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.navigation_content, _fragment_custom);
        ft.commit();
    }

    
    private void _select_push() {
    	if (TZUtil.s_ome_model.custom_color.isEmpty() && TZUtil.s_ome_model.custom_picture_color.isEmpty()) {
            _tabitem_report.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_custom.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_push.setBackgroundResource(R.color.tab_bar_height_light);
            _tabitem_setting.setBackgroundResource(R.color.tab_bar_normal);
    	}else {
    		if (!TZUtil.s_ome_model.custom_color.isEmpty() ) {
    			_tabitem_report.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_custom.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_push.setBackgroundColor(custom_color_bk_press);
    			_tabitem_setting.setBackgroundColor(custom_color_bk_normal);
    		}
    		if (!TZUtil.s_ome_model.custom_picture_color.isEmpty() ) {
    			_set_imageview_tint(_report_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_custom_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_push_image_view, custom_picture_color_press);
    			_set_imageview_tint(_settting_image_view, custom_picture_color_normal);
    			_report_text_view.setTextColor(custom_picture_color_normal);
    			_custom_text_view.setTextColor(custom_picture_color_normal);
    			_push_text_view.setTextColor(custom_picture_color_press);
    			_settting_text_view.setTextColor(custom_picture_color_normal);
    		}
    	}
        _tabitem_report.setClickable(true);
        _tabitem_custom.setClickable(true);
        _tabitem_push.setClickable(false);
        _tabitem_setting.setClickable(true);
        // Created once and reused, like the custom and settings fragments.
        if (_fragment_push == null) {
        	_fragment_push = new TZPushFragment(this);
        }
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.navigation_content, _fragment_push);
        ft.commit();
    }
    
    private void _select_setting() {
    	if (TZUtil.s_ome_model.custom_color.isEmpty() && TZUtil.s_ome_model.custom_picture_color.isEmpty()) {
            _tabitem_report.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_custom.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_push.setBackgroundResource(R.color.tab_bar_normal);
            _tabitem_setting.setBackgroundResource(R.color.tab_bar_height_light);
    	}else {
    		if (!TZUtil.s_ome_model.custom_color.isEmpty() ) {
    			_tabitem_report.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_custom.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_push.setBackgroundColor(custom_color_bk_normal);
    			_tabitem_setting.setBackgroundColor(custom_color_bk_press);
    		}
    		if (!TZUtil.s_ome_model.custom_picture_color.isEmpty() ) {
    			_set_imageview_tint(_report_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_custom_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_push_image_view, custom_picture_color_normal);
    			_set_imageview_tint(_settting_image_view, custom_picture_color_press);
    			_report_text_view.setTextColor(custom_picture_color_normal);
    			_custom_text_view.setTextColor(custom_picture_color_normal);
    			_push_text_view.setTextColor(custom_picture_color_normal);
    			_settting_text_view.setTextColor(custom_picture_color_press);
    		}
    	}
        _tabitem_report.setClickable(true);
        _tabitem_custom.setClickable(true);
        _tabitem_push.setClickable(true);
        _tabitem_setting.setClickable(false);

        // Once created, the fragment also receives forwarded activity results in onActivityResult.
        if (_fragment_setting == null) {
        	_fragment_setting = new TZSettingMainPagerFragment(this);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.navigation_content, _fragment_setting);
        ft.commit();
    }

    protected void _set_window_attributes() {
        // 本函数可用于修改全屏时的相关属性.
        Window window = this.getWindow();
        // Runs before each tab visibility update in _update_ui and overwrites the window's
        // systemUiVisibility attribute.
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = 1;
        window.setAttributes(params);
    }
    
    protected void _update_ui()
    {
        // Runs from the handler for UpDateUI, so tab visibility follows the last value of
        // _direct_open_first_page.
        _set_window_attributes();

        if(_direct_open_first_page){
            _show_tab();
        }
        else{
            _hide_tab();
        }
    }
}
