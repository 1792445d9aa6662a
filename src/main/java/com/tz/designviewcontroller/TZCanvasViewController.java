/*
 * Adds input, button and search handling on top of the canvas data loading. The constructor
 * collects the input controllers that are not show-value controllers, applies the design's border
 * setting and passes the inputs to TZInputLoadDataUtil for their first load. Search clicks gather
 * variable values from inputs, copy them into matching show-value components and SQL variables,
 * then call RefreshData. Side search drawers are created once per button id and reused until
 * ClearFilterView removes them.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.tz.SimpleBlockViewController.TZButtonViewController;
import com.tz.SimpleBlockViewController.TZInputShowValueViewController;
import com.tz.SimpleBlockViewController.TZInputVCCallback;
import com.tz.SimpleBlockViewController.TZInputViewController;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZCanvasDesign;
import com.tz.util.TZButtonVCCallback;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;
import java.util.HashMap;

public class TZCanvasViewController extends TZCanvasLoadDataViewController implements TZInputVCCallback, TZButtonVCCallback
{

    /**
     * Side search controllers keyed by button id, so repeated clicks reopen the same drawer.
     */
    HashMap<Integer,TZSideSearchViewController> _dict_button_filter=new HashMap<Integer, TZSideSearchViewController>();
    TZInputLoadDataUtil _input_util=new TZInputLoadDataUtil();

    public   TZCanvasViewController(Context context, TZDesignParameter design_parameter, TZCanvasDesign canvas_design, int page_design_index, int width, int height, TZCanvasCallback callback)
    {
        super(context,design_parameter,canvas_design,page_design_index,width,height,callback);
        ArrayList<TZInputViewController> ar_input=new ArrayList<TZInputViewController>();
        for (TZComponentViewController component:this._ar_canvas_component)
        {
            // Show-value controllers are excluded here and in the search collection; they only
            // receive values in OnSearchButtonClick.
            if(component instanceof  TZInputViewController && component instanceof TZInputShowValueViewController==false)
            {
                ar_input.add((TZInputViewController)component);
            }
        }
        this.ShowBorderChanged(this._canvas_parameter.canvas_design.ShowFrame);
        this._input_util.InitThenLoadValue(ar_input);
    }

    public View OnGetFilterView()
    {
        return null;
    }

    public void  OnHideTZInputPopupView(TZInputViewController source_vc)
    {
        this._input_util.HidePopupView(source_vc);
    }
    public void OnGetDefaultDataFromWeb(TZInputViewController source_vc)
    {
        this._input_util.OnGetDefaultDataFromWeb(source_vc);

    }
    public void OnInputVCCurrentValueChange(TZInputViewController source_vc)
    {
        this._input_util.OnInputVCCurrentValueChange(source_vc);
    }
    /**
     * Only the first component with the given id is considered. It is clicked if it is a button,
     * and the loop stops either way.
     */
    public void OnFireSequenceComponent(int scan_sequence_id)
    {
        for (TZComponentViewController component:this._ar_canvas_component)
        {
            if(component.GetID()!=scan_sequence_id)
            {
                continue;
            }
            if(component instanceof  TZButtonViewController)
            {
                ((TZButtonViewController)component).onClick(null);
            }
            break;
        }
    }
    public void OnSideSearchButtonClick(int button_id, int table_id, boolean contain_other_input, ArrayList<Integer> lst_search_table_id)
    {
        // The first click builds the side search view inside the navigation's content frame and
        // caches it. Later clicks only reopen it.
        if(this._dict_button_filter.containsKey(button_id)==false)
        {

            FrameLayout layout=(FrameLayout)this._callback.OnGetNavgation().findViewById(android.R.id.content);
            TZSideSearchViewController filter=new TZSideSearchViewController(this.getContext(),layout,this._design_parameter,this._canvas_parameter,this._canvas_parameter.canvas_design.ar_component,table_id,contain_other_input,lst_search_table_id,this);
            this._dict_button_filter.put(button_id,filter);
            // open the drawer after a short delay so the newly created side view is ready
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    filter.OpenDrawer();
                }
            }, 200);
        }
        else
        {
            TZSideSearchViewController filter=this._dict_button_filter.get(button_id);
            filter.OpenDrawer();

        }
    }
    /**
     * lst_web_table_id must be non-null because its size is read. An empty list stores the
     * variables under id -1, and RefreshData then treats the empty list as all web tables.
     */
    public void OnSearchButtonClick(int table_id, ArrayList<Integer> lst_web_table_id, HashMap<String, String> dict_variable)
    {
        for (TZComponentViewController component:this._ar_canvas_component)
        {
            // Only show-value components from the searched table whose variable name appears in
            // dict_variable are updated.
            if(component instanceof TZInputShowValueViewController && component.GetSourceTableID()==table_id )
            {
                TZInputShowValueViewController vc=(TZInputShowValueViewController)component;
                String name=vc.GetVariableName();
                if(dict_variable.containsKey(name))
                {
                    vc.SetValue(dict_variable.get(name));
                }
            }
        }
        if(lst_web_table_id.size()>0) {
            for (Integer id:lst_web_table_id)
            {
                this._canvas_parameter.SetSqlVariable(id, dict_variable);
            }
        }
        else
        {
            this._canvas_parameter.SetSqlVariable(-1,dict_variable);
        }
        this.RefreshData(lst_web_table_id);
    }
    /**
     * Collects each input's selected key under its variable name, from the given table or from all
     * tables when contain_other_input is true. A later input with the same name overwrites an
     * earlier one.
     */
    public   void OnSearchButtonClick(int table_id,boolean contain_other_input,ArrayList<Integer> lst_web_table_id)
    {
        HashMap<String,String> dict_variable=new HashMap<String,String>();
        for (TZComponentViewController component:this._ar_canvas_component)
        {
            if(component instanceof TZInputViewController && component instanceof  TZInputShowValueViewController==false)
            {
                if(contain_other_input||component.GetSourceTableID()==table_id) {
                    TZInputViewController input = (TZInputViewController) component;
                    dict_variable.put(input.GetVariableName(), input.GetCurrentSelectedKey());
                }
            }
        }
        this.OnSearchButtonClick(table_id,lst_web_table_id,dict_variable);
    }
    public void OnHideTZInputPopupView()
    {
        this._input_util.HidePopupView(null);
    }
    /**
     * Removes every cached drawer layout from the content frame and empties the cache, so the next
     * side search click builds a new view.
     */
    public void ClearFilterView()
    {
        for (TZSideSearchViewController filter:this._dict_button_filter.values())
        {

            FrameLayout layout=(FrameLayout)this._callback.OnGetNavgation().findViewById(android.R.id.content);
            layout.removeView(filter.FilterLayout);
        }
        this._dict_button_filter.clear();
    }
    /**
     * Applies the border setting to every component on the canvas.
     */
    public void ShowBorderChanged(boolean  is_show)
    {
        for (TZComponentViewController component : this._ar_canvas_component) {
            component.ShowOrHideBorder(is_show);
        }
    }

    public void AddAdvanceSearchView(View v)
    {
        this._view_content.addView(v);
    }
}
