/*
 * Builds a right-side drawer filter panel on top of a given base layout, fills it with input
 * controllers for a report's input components, and sends their selected values to the button
 * callback when the enter button is pressed. The input controllers report back through
 * TZInputVCCallback, and these events go to a TZInputLoadDataUtil that orders the default-value
 * loads of dependent inputs. The constructor inflates the panel, adds listeners, attaches it,
 * builds the inputs into _ar_input and then starts the first load, in that order. OpenDrawer shows
 * the panel and slides it open, and closing the drawer hides the panel again.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.SimpleBlockViewController.TZInputVCCallback;
import com.tz.SimpleBlockViewController.TZInputViewController;
import com.tz.model.TZComponentDesign;
import com.tz.model.TZInputDesign;
import com.tz.util.EnumTZVariableInputType;
import com.tz.util.PixelUtil;
import com.tz.util.TZButtonVCCallback;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;
import java.util.HashMap;

public class TZSideSearchViewController implements TZInputVCCallback{

    /**
     * Root of the inflated panel, added full size to the base layout; it is visible only while the
     * drawer is in use.
     */
    public View FilterLayout=null;
    public LinearLayout MainLayout=null;
    /**
     * Holds the generated rows: a label, an input row and its border lines for each input.
     */
    public LinearLayout Content=null;
    //抽屉
    protected DrawerLayout _drawer=null;
    protected int _filter_table_id=0; //绑定到过滤器上的表id，用于做为获取和展示表的值
    protected ArrayList<Integer> _lst_web_table_id=null; //在这个过滤器下的id列表，这个列表主要用来传递给组件执行控制消息时使用的列表

    protected TZButtonVCCallback _callback=null;
    FrameLayout _base_layout=null;
    Context _context;

    /**
     * Inputs in component order; the enter button reads their values from this list.
     */
    ArrayList<TZInputViewController> _ar_input =new ArrayList<TZInputViewController>();
    TZInputLoadDataUtil _input_util=new TZInputLoadDataUtil();

    @Override
    public View OnGetFilterView() {
        return MainLayout;
    }

    @Override
    public void OnHideTZInputPopupView(TZInputViewController source_vc) {
        // When one input opens its editor, the editors of all the other inputs are hidden.
        _input_util.HidePopupView(source_vc);
    }

    @Override
    public void OnGetDefaultDataFromWeb(TZInputViewController source_vc) {
        _input_util.OnGetDefaultDataFromWeb(source_vc);
    }

    @Override
    public void OnInputVCCurrentValueChange(TZInputViewController source_vc) {
        _input_util.OnInputVCCurrentValueChange(source_vc);
    }

    @Override
    public void OnFireSequenceComponent(int scan_sequence_id) {

    }


    public TZSideSearchViewController(Context context,FrameLayout base_layout, TZDesignParameter design_parameter,TZCanvasParameter canvas_parameter,ArrayList<TZComponentDesign> ar_component,int table_id,boolean contain_other_input, ArrayList<Integer> lst_web_table_id,TZButtonVCCallback callback)
    {
        super();
        _context=context;
        _base_layout=base_layout;

        _filter_table_id=table_id;
        _lst_web_table_id=lst_web_table_id;
        _callback=callback;


        // The view is inflated without a parent; its size comes from the parameters passed when it
        // is added to base_layout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View filterLayout = inflater.inflate(R.layout.drawer_filter_layout, null);
        FilterLayout=filterLayout;

        filterLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch down on the panel asks the callback to hide open popups. Returning
                // false lets the event go on to the panel's children.
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    _callback.OnHideTZInputPopupView();
                }

                return false;
            }
        });

        DrawerLayout drawer = (DrawerLayout) filterLayout.findViewById(R.id.drawer_filter_layout);
        _drawer=drawer;
        MainLayout=(LinearLayout)filterLayout.findViewById(R.id.main_content);
        // Locked closed, the user can't swipe the drawer open; only the openDrawer call in
        // OpenDrawer opens it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

                // Hiding the full-size panel after closing stops it drawing over the base layout
                // and taking its touches.
                FilterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        LinearLayout content=(LinearLayout)filterLayout.findViewById(R.id.drawer_filter_content);

        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        base_layout.addView(filterLayout,lp);
        Content=content;

        TextView btn=(TextView)filterLayout.findViewById(R.id.drawer_filter_enter_btn);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, each input's editor is hidden and its selected key is stored
                // under its variable name, so with a repeated name the later input's value wins.
                // The values go out with the bound table id and the table id list, and then the
                // drawer closes.
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    HashMap<String,String> dict_variable=new HashMap<String,String>();

                    for(TZInputViewController input: _ar_input)
                    {
                        input.HideEditView(); //隐藏任何弹出的编辑组件
                        dict_variable.put(input.GetVariableName(),input.GetCurrentSelectedKey());
                    }


                    _callback.OnSearchButtonClick(_filter_table_id,_lst_web_table_id,dict_variable);

                    _drawer.closeDrawer(Gravity.END);

                }
                // Returning true takes every touch on the button, including the ones it ignores.
                return true;
            }
        });

        // The inputs must be built before loading starts, because the loader gets its copy of
        // _ar_input on the next line.
        _build_component(table_id,contain_other_input,context,design_parameter,canvas_parameter,ar_component,Content);

        _input_util.InitThenLoadValue(new ArrayList<TZInputViewController>(_ar_input)); //初始化 (a copy: the loader empties its list, and the search reads _ar_input)


    }

    //建立从lst_component过滤后的过滤器
    protected void _build_component(int table_id,boolean contain_other_input,Context context,TZDesignParameter design_parameter,TZCanvasParameter canvas_parameter,ArrayList<TZComponentDesign> lst_component,LinearLayout base_view)
    {


        int left_margin= PixelUtil.dp2px(15);
        int start_y=0;

        for(TZComponentDesign design:lst_component) {

            // Kept inputs are TZInput components that are not ShowValue; unless
            // contain_other_input is set, the TableID must also equal table_id.
            if(design.ComponentType!= TZComponentDesign.EnumComponentType.TZInput)
            {
                continue;
            }
            TZInputDesign input_design= (TZInputDesign)design;
            if(input_design.InputType== EnumTZVariableInputType.ShowValue)
            {
                continue;
            }
            if(contain_other_input==false)
            {
               if(input_design.TableID!=table_id)
               {
                   //standard的input只匹配相应表的组件
                   continue;
               }

            }

            // Each input gets a 44dp grey label, indented 15dp, above its control.
            TextView textview=new TextView(context);

            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            textview.setTextColor(0xff888888);
            textview.setGravity(Gravity.CENTER);
            textview.setPadding(left_margin,0,0,0);

            FrameLayout.LayoutParams text_lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,PixelUtil.dp2px(44));

            base_view.addView(textview,text_lp);


            // The prompt depends on the input type and is followed by the variable name; other
            // types show only the name. Example: a DateTime input named x shows "点击设置查询x".
            StringBuilder ardesc=new StringBuilder();
            if(input_design.InputType== EnumTZVariableInputType.AutoComplete)
            {
                if(input_design.InputScan)
                {
                    ardesc.append("请点击扫描按钮录入查询");

                }
                else
                {
                    ardesc.append("请输入查询");
                }
            }
            else if(input_design.InputType== EnumTZVariableInputType.DateTime)
            {
                ardesc.append("点击设置查询");
            }
            else if(input_design.InputType== EnumTZVariableInputType.Select || input_design.InputType== EnumTZVariableInputType.Radio)
            {
                ardesc.append("请选择一个查询");
            }
            else if(input_design.InputType== EnumTZVariableInputType.MultiSelect || input_design.InputType== EnumTZVariableInputType.Checkbox)
            {
                ardesc.append("请选择一个或多个查询");
            }

            ardesc.append(input_design.VariableName);

            textview.setText(ardesc.toString().trim());

            LinearLayout bg_linear_layout=new LinearLayout(context);
            bg_linear_layout.setPadding(left_margin,PixelUtil.dp2px(5),0,PixelUtil.dp2px(5));

            FrameLayout.LayoutParams lp;
            // Radio and checkbox controls wrap their height on a clear background so they can take
            // several lines. The other types get a white 44dp row with a 34dp control and 1dp grey
            // lines above and below.
            if(input_design.InputType== EnumTZVariableInputType.Radio
                    || input_design.InputType== EnumTZVariableInputType.Checkbox)
            {
                lp= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                //容许多行
                FrameLayout.LayoutParams bglp= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                bg_linear_layout.setBackgroundColor(0x00000000);

                bglp.topMargin=start_y;

                base_view.addView(bg_linear_layout,bglp);
            }
            else
            {
                LinearLayout line_layout=new LinearLayout(context);
                line_layout.setBackgroundColor(0xffcccccc); //加顶边框

                FrameLayout.LayoutParams linelp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,PixelUtil.dp2px(1));
                base_view.addView(line_layout,linelp);

                bg_linear_layout.setBackgroundColor(0xFFFFFFFF);
                FrameLayout.LayoutParams bglp= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,PixelUtil.dp2px(44));

                lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(34));

                base_view.addView(bg_linear_layout,bglp);


                LinearLayout line_layout_bottom=new LinearLayout(context);
                line_layout_bottom.setBackgroundColor(0xffcccccc); //加底边框

                FrameLayout.LayoutParams linelp_bottom=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,PixelUtil.dp2px(1));
                base_view.addView(line_layout_bottom,linelp_bottom);

            }


            // This object is passed as the input's callback, so its load, change and popup events
            // come back to this class.
            TZInputViewController vc= TZContainerBaseScrollView.CreateInputVc(context,lp,design_parameter,canvas_parameter, input_design,this, true);

            bg_linear_layout.addView(vc);

            _ar_input.add(vc);
        }
    }

    /**
     * The panel is made visible first, because onDrawerClosed left it invisible.
     */
    public void OpenDrawer() {
        FilterLayout.setVisibility(View.VISIBLE) ;
        _drawer.openDrawer(Gravity.END) ;
    }
}
