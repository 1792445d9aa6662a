/*
 * Builds a page index over a report design's canvases and drives navigation among them. The
 * constructor orders the canvases into _ar_page_info so that each group's pages are contiguous and
 * same-titled pages sit side by side, and it records each group's inclusive index range in
 * _dict_group_name_pos. Title taps, catalog and history menus, slides, drill requests and the back
 * button each resolve a target position and funnel into _change_pos. That method updates the
 * inherited history list, refreshes the title bar, sizes the content area and asks it to change
 * page. A history entry of another report destroys the content and hands over through the
 * callback, and an empty history closes the design; most handlers expect a page to be current
 * already.
 */
package com.tz.designviewcontroller;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.blockviewcontroller.TZBlockDrillViewController;
import com.tz.blockviewcontroller.TZBlockViewController;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZDropMenu;
import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.model.TZCanvasDesign;
import com.tz.util.MyLog;
import com.tz.util.PixelUtil;
import com.tz.util.TZConfig;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class TZDesignWithPageViewController extends TZDesignWithTitleViewController implements
TZDesignGroupHistoryViewController.TZDesignGroupHistoryCallback, TZDesignCatalogViewController.TZDesignCatalogCallback {

    /**
     * One canvas in the page order: page_design_index is its index in report_design.ar_canvas,
     * page_group_index its position within its group as counted by the constructor, and group_name
     * and page_title copy the canvas GroupName and Title.
     */
    public class TZPageInfo {
        public int page_design_index = 0;
        public int page_group_index = 0;
        public String group_name = "";
        public String page_title = "";
    }

    /**
     * Inclusive range of _ar_page_info indexes held by one group; both ends are equal for a
     * one-page group.
     */
    public class TZBeginEndPos {
        public int begin_pos = 0;
        public int end_pos = 0;
        public TZBeginEndPos(int pos_begin, int pos_end) {
            begin_pos = pos_begin;
            end_pos = pos_end;
        }
    }

    /**
     * Catalog and history list views are created on first use and then reused.
     */
    TZDesignCatalogViewController _vc_catalog_view;
    TZDesignGroupHistoryViewController _vc_design_history;
    /**
     * Drop-down hosts are created in onCreateView, so the menu handlers need the view to exist
     * first.
     */
    protected TZDropMenu _design_catalog_Menu;
    protected TZDropMenu _design_history_Menu;
    protected TZDropMenu _design_config_Menu;

    /**
     * Maps a group name to its inclusive slice of _ar_page_info; the constructor shifts these
     * ranges in step with every insert.
     */
    Map<String, TZBeginEndPos> _dict_group_name_pos = new HashMap<String, TZBeginEndPos>();
    /**
     * Page order used by every position in this class, including history entries and title
     * entries; cleared only by _close_design.
     */
    ArrayList<TZPageInfo> _ar_page_info = new ArrayList<TZPageInfo>();
    /**
     * Index into _ar_page_info of the page shown; -1 before the first _change_pos and after
     * clear_ar_history, which makes the next _change_pos rebuild the title bar.
     */
    int _current_page_info_pos = -1;

    /**
     * The menu is closed first, then the request takes the same path as a title tap, so a
     * remembered page with the same title may be opened instead of pos.
     */
    public void OnCatalogSelectPage(int pos)
    {
        _design_catalog_Menu.closeMenu();
        OnDesignTitleChangePage(pos);
    }

    /**
     * Truncates history so that entry pos becomes the last one, then reopens it; later entries are
     * dropped for good. Example: four entries and pos 1 leave entries 0 and 1, and entry 1 is
     * shown.
     */
    public void OnHistorySelectPage(int pos)
    {
        _design_history_Menu.closeMenu();

        // With pos at -1 every entry is removed, which leads to _close_design below.
        for(int i = _ar_history_info.size() - 1; i > pos; --i) {
            _ar_history_info.remove(i);
        }
        if(!_ar_history_info.isEmpty()){
            TZHistoryInfo temp = _ar_history_info.get(_ar_history_info.size() - 1);
            _after_modify_history(temp.report_id, temp.page_info_pos);
        }
        else {
            _after_modify_history(-1, -1);
        }
    } 

    /**
     * Needs a current page, since _rebuild_catalog_info reads _ar_page_info at
     * _current_page_info_pos; the list gets one row per distinct title of the current group.
     */
    public void OnDesignTitleShowCatalog(View v)
    {
        if(_vc_catalog_view == null){
            _vc_catalog_view = new TZDesignCatalogViewController(_context, this);
        }

        _vc_catalog_view.reload_list(_rebuild_catalog_info(_current_page_info_pos));

        // The menu is 250dp wide and 40dp plus five catalog row heights tall; the history menu
        // uses the same height.
        _design_catalog_Menu.showMenu(
            v,
            _vc_catalog_view.view,
            _vc_content, 
            PixelUtil.dp2px(250f),
            PixelUtil.dp2px(40f) + TZDesignCatalogViewController.ROW_HEIGHT * 5,
            TZDropMenu.ShowOrientation.DOWN_MIDDLE.getOrientation(),
            PixelUtil.dp2px(22f),
            Color.argb(100, 128, 128, 128));
    }

    /**
     * availMem is shifted right by 10, dividing by 1024 to log kilobytes; for example 2097152
     * bytes logs 2048k. The low-memory flag, its threshold and the per-app memory class are logged
     * too.
     */
    private void displayBriefMemory() {
        final ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        MyLog.logMsg("系统剩余内存:" + (info.availMem >> 10) + "k");
        MyLog.logMsg("系统是否处于低内存运行：" + info.lowMemory);
        MyLog.logMsg("当系统剩余内存低于" + info.threshold + "时就看成低内存运行");
        int meme = activityManager.getMemoryClass();
        MyLog.logMsg("getMemoryClass:" + meme);
     }

    /**
     * Back handling in stages: an empty history closes the design and a hidden back button returns
     * false with no change. Otherwise undoing the deepest drill in the current canvas takes
     * priority over leaving the page, and only then is the last history entry popped.
     */
    public Boolean OnDesignTitleClickBack()
    {
        if(_ar_history_info.isEmpty()) {
            _after_modify_history(-1, -1);
            return true;
        }

        if(!_vc_title.get_back_visibility()) {
            MyLog.logMsg("vc title is no visibile");
            return false;
        } 

        // 先看，当前视图里，是否有钻取过的地方，如果有要先返回到原始位置

        TZCanvasViewController current_vc = _vc_content._current_canvas_vc;

        // Picks the block whose drill controller holds the most drill text views; on a tie the
        // first such block in component order is kept because the comparison is strict.
        if(current_vc != null) {
            TZBlockViewController block_vc = null;
            for(TZComponentViewController component : current_vc._ar_canvas_component){
                if(component instanceof TZBlockViewController){
                    
                    TZBlockViewController t_block_vc = (TZBlockViewController)component;

                    if(block_vc == null){
                        
                        if(t_block_vc.GetVcDrill() != null) {
                            block_vc = t_block_vc;
                        }

                    } else {
                        if(t_block_vc.GetVcDrill() != null) {
                            if(t_block_vc.GetVcDrill()._ar_drill_text_view.size() > block_vc.GetVcDrill()._ar_drill_text_view.size()){
                                block_vc = t_block_vc;
                            }
                        }
                    }
                }
            }

            if(block_vc != null && block_vc.GetVcDrill() != null) {
                TZBlockDrillViewController vc_drill = block_vc.GetVcDrill();

                // A drill controller with no text views falls through to the history pop. The last
                // text view is the latest drill level; its Integer tag and shown text go to
                // OnIndicatorDrillUp, and history is left untouched.
                if(vc_drill._ar_drill_text_view.size() > 0){
                    TextView text_view = vc_drill._ar_drill_text_view.get(vc_drill._ar_drill_text_view.size() - 1);
                    
                    ArrayList<String> ar_x_show_name = new ArrayList<String>();
                    ar_x_show_name.add(text_view.getText().toString());

                    vc_drill._callback.OnIndicatorDrillUp((Integer)text_view.getTag(), ar_x_show_name);
                    return true;
                }
            }
        }
        

        // History has at least one entry here because the empty case returned above; after the pop
        // the new last entry is reopened, or the design closes when none remains.
        _ar_history_info.remove(_ar_history_info.size() - 1);
        
        if(!_ar_history_info.isEmpty()){
            TZHistoryInfo temp = _ar_history_info.get(_ar_history_info.size() - 1);
            _after_modify_history(temp.report_id, temp.page_info_pos);
        }
        else {
            _after_modify_history(-1, -1);
        }

        return true;
    }

    /**
     * Shows the history list in a drop-down anchored to v with DOWN_RIGHT orientation, ROW_WIDTH
     * wide and as tall as the catalog menu.
     */
    public void OnDesignTitleShowHistory(View v)
    {
        if(_vc_design_history == null){
            _vc_design_history = new TZDesignGroupHistoryViewController(_context, this);
        }

        _vc_design_history.reload_list(_ar_history_info);

        _design_history_Menu.showMenu(
            v,
            _vc_design_history.view,
            _vc_content, 
            TZDesignGroupHistoryViewController.ROW_WIDTH,
            PixelUtil.dp2px(40f) + TZDesignCatalogViewController.ROW_HEIGHT * 5,
            TZDropMenu.ShowOrientation.DOWN_RIGHT.getOrientation(),
            0,
            Color.argb(100, 128, 128, 128));
    }

    /**
     * Maps the tapped position to the most recently visited page of the same group and title, and
     * switches only when that differs from the current page, so tapping the current title does
     * nothing.
     */
    public void OnDesignTitleChangePage(int pos)
    {
        int new_pos = _get_same_title_pos_in_history(pos);

        if(new_pos != _current_page_info_pos){

            _change_pos_animation(new_pos, true, null);
        }
    }

    /**
     * Content is destroyed and the dictionary DB closed before the callback, which gets the
     * current report id, the history and -1 as the page position.
     */
    public void OnChangeDesignViewController(int report_id)
    {
        if(_vc_content != null){
            _vc_content.destroy();
        }
        
        _design_parameter.CloseDictIdDB();
        _callback.OnDesignViewControllerChangeToOther(_design_parameter.report_id, report_id, _ar_history_info, -1);
    }

    /**
     * page_index has two meanings: with an empty group_name it is matched against
     * page_design_index, and position 0 is used when none matches; otherwise it is an offset from
     * the group's first page. Example: range [3,5] and page_index 2 gives 5, while 3 gives 6, past
     * the end, and reports an error. An unknown group does nothing.
     */
    public void OnChangeCanvasViewController(String group_name, int page_index, ArrayList<TZSelectorParameter> ar_drill_down_parameter)
    {
        if(group_name.isEmpty()){
            int pos = 0;

            for(int i = 0; i < _ar_page_info.size(); ++i) {
                if(_ar_page_info.get(i).page_design_index == page_index){
                    pos = i;
                    break;
                }
            }            

            // Calls _change_pos directly, so this path always uses animation code -1.
            _change_pos(pos, true, -1, ar_drill_down_parameter);
        }else{
            TZBeginEndPos begin_end_pos = _dict_group_name_pos.get(group_name);

            if(begin_end_pos != null){

                int page_info_pos = begin_end_pos.begin_pos + page_index;

                if(page_info_pos <= begin_end_pos.end_pos){
                    _change_pos_animation(page_info_pos, true, ar_drill_down_parameter);
                }else{
                    TZUtil.s_error("报表不存在");
                }
                
            }

        }
    }

    /**
     * Moves to the first page of the next title run in the current group, skipping each following
     * page whose title equals its predecessor. Example: titles x,x,y in [0,2] with current 0 stop
     * at 2. At the group's last title nothing happens. The target is then swapped for the
     * remembered page of that title and animation code 1 is used.
     */
    public void OnSlideChangeToRight()
    {
        String group_name = _ar_page_info.get(_current_page_info_pos).group_name;

        TZBeginEndPos begin_end_pos = _dict_group_name_pos.get(group_name);

        int pos = _current_page_info_pos + 1;
        while(pos <= begin_end_pos.end_pos){
            if(_ar_page_info.get(pos - 1).page_title.equals(_ar_page_info.get(pos).page_title)){
                ++pos;
            }else{
                break;
            }
        }

        if(pos <= begin_end_pos.end_pos){
            _change_pos(_get_same_title_pos_in_history(pos), true, 1, null);
        }
    }

    /**
     * First steps back over pages sharing the current title, then back to the first page of the
     * preceding title run, maps it through history and uses code 3. Example: titles x,x,y,y with
     * current 3: the first loop stops at 1 (x), the second walks to 0 because pages 1 and 0 share
     * x.
     */
    public void OnSlideChangeToLeft()
    {
        String group_name = _ar_page_info.get(_current_page_info_pos).group_name;
        String current_title = _ar_page_info.get(_current_page_info_pos).page_title;

        TZBeginEndPos begin_end_pos = _dict_group_name_pos.get(group_name);

        int pos = _current_page_info_pos - 1;
        while(pos >= begin_end_pos.begin_pos){
            if(current_title.equals(_ar_page_info.get(pos).page_title)){
                --pos;
            }
            else{
                break;
            }
        }

        if(pos >= begin_end_pos.begin_pos){
            while(pos > begin_end_pos.begin_pos){
                if(TextUtils.equals(_ar_page_info.get(pos).page_title, _ar_page_info.get(pos - 1).page_title)){
                    --pos;
                }else{
                    break;
                }
            }
            _change_pos(_get_same_title_pos_in_history(pos), true, 3, null);
        }
    }

    /**
     * True only when the report was opened directly and the current page's group equals the group
     * of the oldest history entry; it reads entry 0, so it expects a non-empty history.
     */
    public boolean IsDirectOpenFirstPage(){
        if(_current_page_info_pos >= 0){
            return _direct_open_report && _ar_page_info.get(_current_page_info_pos).group_name.equals(_ar_history_info.get(0).group_name);
        }

        return false;
    }

    /**
     * A canvas of a new group is appended with a one-element range. A canvas of a known group goes
     * right after the last same-titled page in that group, or after the group's last page when no
     * title matches, so same-titled pages end up adjacent.
     */
    public TZDesignWithPageViewController(TZDesignViewControllerInput params) {
        super(params);

        int design_index = 0;

        for(TZCanvasDesign canvas:_design_parameter.report_design.ar_canvas) {
            TZBeginEndPos begin_end_pos = _dict_group_name_pos.get(canvas.GroupName);

            if(begin_end_pos != null){

                // Remembers the last same-titled page; each later page of the group with another
                // title gets its page_group_index raised, because the new page will sit before it.
                Integer insert_pos = null;
                int pos = begin_end_pos.begin_pos;
                while(pos <= begin_end_pos.end_pos){
                    if(_ar_page_info.get(pos).page_title.equals(canvas.Title)){
                        insert_pos = pos;
                    }else if(insert_pos != null){
                        _ar_page_info.get(pos).page_group_index++;
                    }

                    ++pos;
                }

                if(insert_pos == null){
                    insert_pos = begin_end_pos.end_pos;
                }

                // Only groups beginning after insert_pos move by one; the current group begins at
                // or before it, so its own end is widened below.
                for (Map.Entry<String, TZBeginEndPos> entry : _dict_group_name_pos.entrySet()) {
                    String key = entry.getKey();
                    TZBeginEndPos value = entry.getValue();

                    if(value.begin_pos > insert_pos){
                        ++value.begin_pos;
                        ++value.end_pos;
                    }

                    _dict_group_name_pos.put(key, value);
                }

                // Example with canvases A/x, B/y, A/z, A/x: after the third the order is Ax0, Az1,
                // By0 with A [0,1] and B [2,2]; the fourth matches Ax at 0, so Az becomes 2, B
                // moves to [3,3], and Ax1 is inserted at 1, giving A [0,2].
                TZPageInfo page_info = new TZPageInfo();
                page_info.page_design_index = design_index;
                page_info.group_name = canvas.GroupName;
                page_info.page_title = canvas.Title;
                page_info.page_group_index = _ar_page_info.get(insert_pos).page_group_index + 1;

                _ar_page_info.add(insert_pos+1, page_info);

                ++begin_end_pos.end_pos;

                _dict_group_name_pos.put(canvas.GroupName, begin_end_pos);
            }
            else {
                TZPageInfo page_info = new TZPageInfo();
                page_info.page_design_index = design_index;
                page_info.group_name = canvas.GroupName;
                page_info.page_title = canvas.Title;
                page_info.page_group_index = 0;

                _ar_page_info.add(page_info);
                _dict_group_name_pos.put(
                    canvas.GroupName, 
                    new TZBeginEndPos(_ar_page_info.size() - 1, _ar_page_info.size() - 1));
            }

            // Counts canvases in ar_canvas order; this is the index _change_pos later passes to
            // GetCanvasDesign.
            ++design_index;
        }
    }

    /**
     * Menus are created after the parent view. A stored _old_page_pos above -1 is reopened without
     * adding history; otherwise page 0 of the page order is opened and recorded. An empty canvas
     * list only alerts and leaves no current page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        _design_config_Menu = new TZDropMenu(_context);
        _design_history_Menu = new TZDropMenu(_context);
        _design_catalog_Menu = new TZDropMenu(_context);
        
        if(_design_parameter == null || _design_parameter.report_design.ar_canvas.size() <= 0){
            TZUtil.s_alert("报表样式为空");
        }
        else {
            if(_old_page_pos > -1){
                _change_pos(_old_page_pos, false, -1, null);
            }
            else {
                _change_pos(0, true, -1, null);
            }
        }

        return view;
    }
    
    /**
     * report_id -1 means no entry is left and closes the design. The same report switches page
     * without editing history, because callers have already edited it. Another report destroys the
     * content, closes the dictionary DB and passes -1 as the current report id with the target
     * page position.
     */
    protected void _after_modify_history(int report_id, int page_info_pos)
    {
        if(report_id >= 0) {

            if(report_id == _design_parameter.report_id){
                _change_pos_animation(page_info_pos, false, null);
            }
            else {

                if(_vc_content != null){
                    _vc_content.destroy();
                }
                
                _design_parameter.CloseDictIdDB();
                _callback.OnDesignViewControllerChangeToOther(-1, report_id, _ar_history_info, page_info_pos);
            }
        }
        else {
            _close_design();
        }
    }

    /**
     * Returns at once when the report was opened directly, keeping history, page order and window
     * state. Otherwise it clears navigation state, sets the window's systemUiVisibility to 0,
     * destroys the design parameter and the content, then notifies the callback; afterwards
     * _design_parameter is null and the page order is empty.
     */
    protected void _close_design()
    {
        if(_direct_open_report){
            return;
        }
        
        clear_ar_history();
        _ar_page_info.clear();

        Window window = _context.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        
        params.systemUiVisibility = 0;
        window.setAttributes(params);
        
        if(_design_parameter != null){
            _design_parameter.destroy();
            _design_parameter = null;
        }
        
        if(_vc_content != null){
            _vc_content.destroy();
        }
        
        _callback.OnDesignViewControllerClosed();
    }
    
    /**
     * Resetting both positions to -1 makes the next _change_pos treat its page as the first one
     * shown.
     */
    public void clear_ar_history()
    {
        _ar_history_info.clear();
        _current_page_info_pos = -1;
        _old_page_pos = -1;
    }

    /**
     * History is updated first; the early return below can only occur with modify_history false,
     * since the update always leaves an entry. The title bar is rebuilt only for the first page or
     * on a group change, otherwise just the selection moves. Exceptions are printed and swallowed,
     * so a history update already made stays in place.
     */
    protected void _change_pos(int page_info_pos, boolean modify_history, int animation_type, ArrayList<TZSelectorParameter> ar_drill_down_parameter)
    {
        if(modify_history)
        {
            _remove_exist_add_new_history(page_info_pos);
        }

        if(_ar_history_info.isEmpty()){

            return;
        }

        try
        {
            if(_current_page_info_pos == -1){
                _current_page_info_pos = page_info_pos;

                _rebuild_title_info(page_info_pos);
                // The first argument tells the title bar whether this is the only history entry.
                _vc_title.set_current_pos(_ar_history_info.size() == 1, page_info_pos);

            }
            else {
                String current_group_name = _ar_page_info.get(_current_page_info_pos).group_name;
                TZPageInfo tag_page_info = _ar_page_info.get(page_info_pos);
                String tag_group_name = tag_page_info.group_name;

                // Must be set before IsDirectOpenFirstPage below, which reads it.
                _current_page_info_pos = page_info_pos;

                if(current_group_name.equals(tag_group_name))
                {
                    _vc_title.set_current_pos(_ar_history_info.size() == 1, page_info_pos);
                }
                else{
                    _rebuild_title_info(page_info_pos);
                    _vc_title.set_current_pos(_ar_history_info.size() == 1, page_info_pos);
                }
            }

            int page_design_index = _ar_page_info.get(page_info_pos).page_design_index;
            
            TZCanvasDesign design = _design_parameter.report_design.GetCanvasDesign(page_design_index);
            
            boolean direct_open_first_page = IsDirectOpenFirstPage();
            
            // For REPORT_TYPE_ALL the canvas design object itself is switched to vertical, so the
            // change stays on that design.
            if(_design_parameter.report_type == TZConfig.REPORT_TYPE_ALL && !design.Vertical){
                design.Vertical = true;
            }
            
            _callback.OnDesignViewControllerChangePage(design.Vertical, direct_open_first_page);

            int statusBarHeight = TZUtil.getStatusBarHeight(_context);
            int window_width = _context.getWindowManager().getDefaultDisplay().getWidth();
            int window_height = _context.getWindowManager().getDefaultDisplay().getHeight();

            // Example: a 1920 pixel window with a 48 pixel title and 72 pixel status bar leaves
            // 1800, and 55dp less when the directly opened first page is shown.
            window_height -= _TITLE_HEIGHT + statusBarHeight;
            
            if(direct_open_first_page){
                window_height -= PixelUtil.dp2px(55f);
            }
            
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(window_width, 
                window_height);
            lp.topMargin = _TITLE_HEIGHT;
            _vc_content.setLayoutParams(lp);
            _vc_content.ChangePage(page_design_index, animation_type, window_width, window_height, ar_drill_down_parameter);

        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Every page of the group is listed, same-titled duplicates included, each carrying its page
     * position so a title tap can reach that exact page.
     */
    protected void _rebuild_title_info(int page_info_pos){
        // 将跟当前页面同分组的内容显示在标题中。
        TZPageInfo page_info = _ar_page_info.get(page_info_pos);
        ArrayList<DesignTitleInfo> ar_title_info = new ArrayList<DesignTitleInfo>();

        TZBeginEndPos begin_end_pos = _dict_group_name_pos.get(page_info.group_name);

        for(int i = begin_end_pos.begin_pos;i <= begin_end_pos.end_pos; ++i){

            TZCanvasDesign design = _design_parameter.report_design.GetCanvasDesign(_ar_page_info.get(i).page_design_index);

            DesignTitleInfo title_info = new DesignTitleInfo();
            title_info.config_show = design.ShowConfigButton;
            title_info.title = design.Title;
            title_info.title_foreground = design.TitleForeground;
            title_info.title_background = design.TitleBackground;
            title_info.title_show = design.ShowTitle;
            title_info.page_info_pos = i;
            ar_title_info.add(title_info);
        }

        _vc_title.rebuild_title_info(ar_title_info);
    }

    /**
     * Only adjacent titles are compared, which is enough because the constructor keeps same-titled
     * pages together; each row points at the first page of its run. Example: titles x,x,y in [4,6]
     * give rows x to 4 and y to 6.
     */
    protected ArrayList<TZDesignCatalogInfo> _rebuild_catalog_info(int page_info_pos){
        // 将跟当前页面同分组的内容按标题去重后显示在目录中。
        TZPageInfo page_info = _ar_page_info.get(page_info_pos);

        ArrayList<TZDesignCatalogInfo> ar_catalog_info = new ArrayList<TZDesignCatalogInfo>();

        TZBeginEndPos begin_end_pos = _dict_group_name_pos.get(page_info.group_name);

        for(int i = begin_end_pos.begin_pos;i <= begin_end_pos.end_pos; ++i){

            TZCanvasDesign design = _design_parameter.report_design.GetCanvasDesign(_ar_page_info.get(i).page_design_index);
            if(ar_catalog_info.isEmpty()){
                TZDesignCatalogInfo catalog_info = new TZDesignCatalogInfo();
                catalog_info.title = design.Title;
                catalog_info.page_info_pos = i;

                ar_catalog_info.add(catalog_info);
            }
            else if(!ar_catalog_info.get(ar_catalog_info.size() - 1).title.equals(design.Title)){
                TZDesignCatalogInfo catalog_info = new TZDesignCatalogInfo();
                catalog_info.title = design.Title;
                catalog_info.page_info_pos = i;

                ar_catalog_info.add(catalog_info);
            }
        }

        return ar_catalog_info;
    }

    /**
     * The new entry is compared by report id, group and title. If it matches the last entry it
     * replaces it, keeping one entry with the newest position. If it matches the entry before
     * last, the last entry is dropped, so returning to the previous title unwinds history, and the
     * kept entry keeps its old position. Otherwise it is appended. Example: history x,y and
     * visiting x gives x.
     */
    protected void _remove_exist_add_new_history(int page_info_pos){

        TZHistoryInfo info = new TZHistoryInfo();
        info.report_id = _design_parameter.report_id;
        info.page_info_pos = page_info_pos;
        info.title = _ar_page_info.get(page_info_pos).page_title;
        info.group_name = _ar_page_info.get(page_info_pos).group_name;
        info.direct_open_report = _direct_open_report;
        
        int pos = _ar_history_info.size() - 1;

        
        if(pos >= 0 && _ar_history_info.get(pos).report_id == info.report_id
            && _ar_history_info.get(pos).group_name.equals(info.group_name)
            && _ar_history_info.get(pos).title.equals(info.title)
            ) {
            _ar_history_info.remove(pos);
            _ar_history_info.add(info);
        }
        else {
            pos = _ar_history_info.size() - 2;

            if(pos >= 0 && _ar_history_info.get(pos).report_id == info.report_id
            && _ar_history_info.get(pos).group_name.equals(info.group_name)
            && _ar_history_info.get(pos).title.equals(info.title)
            ) {
                _ar_history_info.remove(_ar_history_info.size() - 1);
            }
            else {
                _ar_history_info.add(info);
            }
        } 
    }

    /**
     * Searches history from newest to oldest for an entry of this report, group and title and
     * returns its position, or page_pos unchanged when none matches; this returns the user to the
     * specific same-titled page last visited.
     */
    protected int _get_same_title_pos_in_history(int page_pos){
        int report_id = _design_parameter.report_id;
        String group_name = _ar_page_info.get(page_pos).group_name;
        String title = _ar_page_info.get(page_pos).page_title;

        int new_pos = page_pos;

        for(int i = _ar_history_info.size() - 1; i >= 0; --i){
            TZHistoryInfo temp_history_info = _ar_history_info.get(i);

            if(temp_history_info.report_id == report_id
            && temp_history_info.group_name.equals(group_name)
            && temp_history_info.title.equals(title)){
                new_pos = temp_history_info.page_info_pos;
                break;
            }
        }

        return new_pos;
    }

    /**
     * Needs a current page. Codes passed on: -1 for the same group and title, 3 for an earlier and
     * 1 for a later page in the same group, 2 for an earlier and 0 for a later page in another
     * group.
     */
    protected void _change_pos_animation(int new_page_info, boolean is_modify_history, ArrayList<TZSelectorParameter> ar_drill_down_parameter){
        if(_ar_page_info.get(new_page_info).group_name.equals(_ar_page_info.get(_current_page_info_pos).group_name)){
            if(TextUtils.equals(_ar_page_info.get(new_page_info).page_title, _ar_page_info.get(_current_page_info_pos).page_title)){
                _change_pos(new_page_info, is_modify_history, -1, ar_drill_down_parameter);
            }else if(new_page_info < _current_page_info_pos) {
                _change_pos(new_page_info, is_modify_history, 3, ar_drill_down_parameter);
            }
            else {
                _change_pos(new_page_info, is_modify_history, 1, ar_drill_down_parameter);
            }
        }
        else {
            if(new_page_info < _current_page_info_pos){
                _change_pos(new_page_info, is_modify_history, 2, ar_drill_down_parameter);
            }
            else {
                _change_pos(new_page_info, is_modify_history, 0, ar_drill_down_parameter);
            }
        }
    }
}
