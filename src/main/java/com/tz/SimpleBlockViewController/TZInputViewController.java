/*
 * Base for input controls whose choice lists and default key come from a web service. The
 * constructor finds the variable's DefaultInput and DataInput in its source table.
 * GetDefaultDataFromWeb sends a request; the reply reaches OnSuccess or onFailure, which store the
 * data and then call the subclass hook _On_GetDefaultData_FromWeb. Subclasses report their value
 * through GetCurrentSelectedKey and share _popup_window, which HideEditView and destroy dismiss
 * and clear.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.tz.model.TZInputDesign;
import com.tz.model.TZServerUserModel;
import com.tz.model.TZSourceTableModel;
import com.tz.model.TZVariable;
import com.tz.util.EnumTZVariableType;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class TZInputViewController extends TZComponentWithLinkViewController implements WebApiClient.WebApiCallback
{
	static public int  ITEM_HEIGHT = PixelUtil.dp2px(32);
	static public int  ITEM_SELECT_HEIGHT = PixelUtil.dp2px(42);
	static public String  MULTI_KEY_SPLIT_STRING = ",";//多选对应Value之间的分隔符
	
	/**
	 * Parallel lists: the key and the display value for a row share one index.
	 */
	ArrayList<String>  _ar_lst_key = new ArrayList<String>();
	ArrayList<String> _ar_lst_value = new ArrayList<String>();
	String _default_key = "";
	String _default_value = "";
	
	protected TZInputDesign  _input_design;
	protected TZInputVCCallback _callback;
	protected PopupWindow _popup_window = null;
	
	/**
	 * Ten rows of the matching item height.
	 */
	protected Integer _max_pop_height = ITEM_HEIGHT * 10;//下拉列表最大高度
	protected Integer _max_select_height = ITEM_SELECT_HEIGHT * 10;//选择列表最大高度

	//获取默认数据
	public EnumTZVariableType     _variable_type = EnumTZVariableType.NoExist;//获取自WEB的默认输入变量的类型
	public String                    DefaultDataInput = "";//变量的DefaultInput和DataInput
	public Boolean                  _is_side_filter = false;

	public TZInputViewController(Context context,FrameLayout.LayoutParams frame,
							TZDesignParameter design_parameter,TZCanvasParameter canvas_parameter,
							TZInputDesign input_design,TZInputVCCallback callback,Boolean is_side_filter)
	{
		super(context,frame,design_parameter,canvas_parameter,input_design);
		
		this._input_design = input_design;
		this._callback = callback;
		
		this._is_side_filter = is_side_filter;
		// When TableID does not resolve to a table, DefaultDataInput stays "".
		TZSourceTableModel source_table_model = this._design_parameter.GetSourceTableModel(this._input_design.TableID);
		
		if(source_table_model != null)
		for(TZVariable v:source_table_model.ar_TZVariable)
		{
			if(v.Name.equals(this._input_design.VariableName))
			{
				// The first variable with a matching name wins: DefaultInput "a" and DataInput "b"
				// give "a b".
				DefaultDataInput = v.DefaultInput + " " + v.DataInput;
				break;
			}
		}
	}	
	
	
	public String GetVariableName()
	{
		return this._input_design.VariableName;
	}
	
	
	//隐藏键盘并关闭弹出窗口
	public void  HideEditView()
	{
		InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        
        if(this._popup_window != null)
		{
			this._popup_window.dismiss(); 
			this._popup_window = null;
		}
	}
	
	public void  GetDefaultDataFromWeb(HashMap<String,String> dict_client_input)
	{
		TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
		// Offline mode and local tables return before any request, so neither the hook nor the
		// host callback runs and the lists keep their contents.
		if(server_user_model.online_mode == false) return ;
		
		TZSourceTableModel source_table_model = this._design_parameter.GetSourceTableModel(this._input_design.TableID);
		if(source_table_model == null || source_table_model.get_data_from_server == false) return ;//离线表格

		WebApiClient.InputParameter input = new WebApiClient.InputParameter();
		input.user_name = server_user_model.user_name;
		input.password = server_user_model.web_password;
		input.user_database = server_user_model.user_database;
		input.report_id = this._design_parameter.report_id;
		input.table_id = this._input_design.TableID;
		input.variable_name = this._input_design.VariableName;
		input.dict_client_input = dict_client_input;

		// Paired with OnComponentLoadWebDataEnd, which both OnSuccess and onFailure call first.
		this._canvas_parameter.canvas.OnComponentLoadWebDataBegin(this, null);
		
		// Passes this controller as the WebApiCallback that receives the reply.
		TZUtil.s_get_app_delegate().client.GetInputSqlParameter(input, this);
	}
	
	@Override 
    public void OnSuccess(Gson gson,String json)
	{		
		this._canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, null);
		
		WebApiClient.InputParameterResult t = gson.fromJson(json, WebApiClient.InputParameterResult.class);
		if(t.success)
		{
	        // Maps codes 1 to 4; any other code leaves the previous _variable_type.
	        if(t.variable_type == 1)
	        	this._variable_type = EnumTZVariableType.Text;
	        else if(t.variable_type == 2)
	        	this._variable_type = EnumTZVariableType.Integer;
	        else if(t.variable_type == 3)
	        	this._variable_type = EnumTZVariableType.Real;
	        else if(t.variable_type == 4)
	        	this._variable_type = EnumTZVariableType.DateTime;
	        this._default_key = t.default_key;
	        this._default_value = t.default_value;
	        
	        // A non-null list replaces the reference; a null one empties the current list in
	        // place.
	        if(t.lst_key != null)
	        	this._ar_lst_key =  t.lst_key;
	        else
	        	this._ar_lst_key.clear();
	        
	        if(t.lst_value != null)
	        	this._ar_lst_value =  t.lst_value;
	        else
	        	this._ar_lst_value.clear();
	        
	        // The hook runs before the host callback, so the host sees the new selection and
	        // label. On failure the hook runs with false and the host is not told.
	        this._On_GetDefaultData_FromWeb(true);
            this._callback.OnGetDefaultDataFromWeb(this);
		}
		else
		{
        	TZUtil.s_alert(t.error_message);
        	this._On_GetDefaultData_FromWeb(false);
		}
    }
    
    @Override   
    public void onFailure(String error_message)
    {
    	this._canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, null);
    	TZUtil.s_alert(error_message);
    	this._On_GetDefaultData_FromWeb(false);
    }
    
    abstract protected void _On_GetDefaultData_FromWeb(Boolean success);
	
    
	//返回当前值
	abstract public String GetCurrentSelectedKey();

	//返回边框是否隐藏
	public Boolean _border_is_hide()
	{
		// The border counts as hidden only when all four sides have zero thickness.
		return (this._input_design.BorderThicknessBottom == 0 
				&& this._input_design.BorderThicknessLeft == 0 
				&& this._input_design.BorderThicknessRight == 0 
				&& this._input_design.BorderThicknessTop == 0) ? true : false;
	}
	
	//关闭弹出窗口
	@Override
	public void destroy()
	{
		if(this._popup_window != null)
		{
			this._popup_window.dismiss();
			this._popup_window = null;
		}
	}

	
	//用逗号连接字符串列表
	protected  String  _ArrayToStringUseComma(ArrayList<String> ar)
	{
		// Joins with "," and no spaces: ["a","b","c"] gives "a,b,c", and an empty list gives "".
		// Commas inside values are not escaped.
		boolean first = true;
		String text = "";
		for(String value : ar)
		{
			if(first) first = false;
			else text += ",";
			text += value;
		}
		
		return text;
	}
}
