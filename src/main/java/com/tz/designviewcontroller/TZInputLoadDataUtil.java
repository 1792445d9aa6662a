/*
 * Orders a group of input controllers by the variables that their default-data scripts use, then
 * loads their default values one at a time. InitThenLoadValue builds _ar_sequence_input, queues
 * all of it in _ar_prepare_input and starts the first input. Each completion call to
 * OnGetDefaultDataFromWeb moves that input to _ar_finish_input and starts the next queued input,
 * using the values of the finished inputs. A value change rebuilds both queues so that only later
 * inputs depending on the changed variable, directly or through other inputs, load again.
 * Dependencies are found with _ScriptHasVariableParameter.
 */
package com.tz.designviewcontroller;

import android.text.TextUtils;

import com.tz.SimpleBlockViewController.TZInputViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

//放置一组TZInputViewController加载数据操作的辅助函数
public class TZInputLoadDataUtil {

    /**
     * A script ending in one of these suffixes is also searched for bare identifiers, not only
     * $(name) references.
     */
    public static String SUFFIX_CSHARP="__C#__";                      //C#脚本后缀
    public static String SUFFIX_CSHARP_SQL="__C#SQL__";      //C# SQL脚本后缀

    //放置排好顺序的input viewcontroller
    ArrayList<TZInputViewController> _ar_sequence_input =new ArrayList<TZInputViewController>();
    //放置正在等待加载数据的input viewcontroller
    ArrayList<TZInputViewController> _ar_prepare_input =new ArrayList<TZInputViewController>();
    //放置已加载完成数据，正在filter input viewcontroller
    ArrayList<TZInputViewController> _ar_finish_input =new ArrayList<TZInputViewController>();

    public TZInputLoadDataUtil() {

    }

    /**
     * A null ignore_vc matches no child, so every sequenced input hides its editor.
     */
    public void HidePopupView(TZInputViewController ignore_vc)
    {
        for(TZInputViewController child_vc: _ar_sequence_input)
        {
            if(child_vc!=ignore_vc)
            {
                child_vc.HideEditView();
            }
        }
    }

    //有一个vc取得了默认值或查询到了值
    public void OnGetDefaultDataFromWeb(TZInputViewController source_vc)
    {
        // The input is added to the finished list before the map is built, so its new value is in
        // the map for the next input.
        _ar_finish_input.add(source_vc); //此组件已加载完数据
        _ar_prepare_input.remove(source_vc); //并从prepare组中剔除

        // An empty queue ends the chain and nothing more is loaded.
        if(_ar_prepare_input.size()>0)
        {
            HashMap<String, String> dict_variable = new HashMap<String, String>();
            for (TZInputViewController input : _ar_finish_input) {
                dict_variable.put(input.GetVariableName(), input.GetCurrentSelectedKey());
            }

            //取第一个需要取数据的组件自动加载数据
            TZInputViewController auto_load_data_vc = _ar_prepare_input.get(0);
            // Only the head of the queue is started; the others wait until a later completion call
            // removes it.
            auto_load_data_vc.GetDefaultDataFromWeb(dict_variable);
        }
    }

    //有一个vc的当前值发生了变化
    public void OnInputVCCurrentValueChange(TZInputViewController source_vc)
    {
        HashMap<String, String> dict_variable = new HashMap<String, String>();
        HashSet<String> set_variable_name = new HashSet<String>();
        // Both lists are rebuilt from scratch, so inputs still queued from an earlier chain are
        // dropped.
        _ar_prepare_input.clear();
        _ar_finish_input.clear();


        // Every input up to and including source_vc counts as finished, and i keeps the position
        // of source_vc for the next loop. If source_vc is not in the sequence, i ends at the size
        // and nothing reloads.
        int i=0;
        for(i=0;i<_ar_sequence_input.size();i++)
        {
            TZInputViewController input=_ar_sequence_input.get(i);
            dict_variable.put(input.GetVariableName(),input.GetCurrentSelectedKey());
            _ar_finish_input.add(input); //此组件已加载完数据
            if (input == source_vc)
            {
                //从这个之后的组件需检查是否依赖已变化的变量
                set_variable_name.add(input.GetVariableName());
                break;
            }
        }

        // Example: with the sequence A, B (script uses $(A)), C (script uses $(B)) and D, a change
        // to A queues B and C and marks D finished, so B starts with the values of A and D.
        for(i=i+1;i<_ar_sequence_input.size();i++)
        {
            TZInputViewController prepare_input=_ar_sequence_input.get(i);

            Boolean is_sequence=false;
            //找出有变更关系的输入组件,并且需要从web服务器重新查询值的
            if(prepare_input.DefaultDataInput.length()>0) {

                for(String variable_name:set_variable_name)
                {

                    if (_ScriptHasVariableParameter(prepare_input.DefaultDataInput, variable_name) == true) {
                        is_sequence=true;
                        break;
                    }
                }
            }

            if(is_sequence) {
                // Adding this name lets later inputs that depend on this input join the chain.
                set_variable_name.add(prepare_input.GetVariableName());
                _ar_prepare_input.add(prepare_input); //放入等待组件取数据
            }
            else
            {
                // Values of inputs that don't depend on the change go into the map even when they
                // come after queued inputs.
                dict_variable.put(prepare_input.GetVariableName(), prepare_input.GetCurrentSelectedKey());
                _ar_finish_input.add(prepare_input); //此后不需要再取数据
            }
        }

        if(_ar_prepare_input.size()>0) {
            //取第一个需要取数据的组件自动加载数据
            TZInputViewController auto_load_data_vc = _ar_prepare_input.get(0);
            auto_load_data_vc.GetDefaultDataFromWeb(dict_variable);
        }

    }

    /**
     * Each pass moves the first remaining input whose script references no other remaining input's
     * variable. Inputs that never qualify, such as a reference cycle, are appended in their
     * original order. Sorted entries are removed from the caller's ar_input.
     */
    public void InitThenLoadValue(ArrayList<TZInputViewController> ar_input)
    {

        boolean is_find_sequence=false;
        // Each pass moves one input, and the loop stops after a pass that finds none. Example: for
        // [B using $(A), A], pass one skips B and moves A, pass two moves B, giving A, B.
        do {
            is_find_sequence=false;
            for (int i = 0; i < ar_input.size(); i++) {
                TZInputViewController scan_input = ar_input.get(i);
                String scan_variable_name = scan_input.GetVariableName();
                boolean has_parameter = false;
                for (int j = 0; j < ar_input.size(); j++) {
                    if (j == i) continue;
                    if (_ScriptHasVariableParameter(scan_input.DefaultDataInput, ar_input.get(j).GetVariableName())) {
                        has_parameter = true;
                        break;
                    }
                }
                if (has_parameter == false) {
                    _ar_sequence_input.add(scan_input);
                    // The inner scan stops after the removal, because the indexes shift once an
                    // entry is removed.
                    ar_input.remove(scan_input);
                    is_find_sequence = true;
                    break;
                }
            }
        }
        while(is_find_sequence);

        for(TZInputViewController loop_input:ar_input)
        {
            //剩下的没有排序的直接放到序列中
            _ar_sequence_input.add(loop_input);
        }

        if(_ar_sequence_input.size()>0) {
            //全部放到准备区组件
            for (TZInputViewController loop_input:_ar_sequence_input)
            {
                _ar_prepare_input.add(loop_input);
            }

            TZInputViewController auto_load_data_vc=_ar_prepare_input.get(0);
            // The first load gets null because no input has a value yet.
            auto_load_data_vc.GetDefaultDataFromWeb(null); //初始化，传入null
        }
    }


    Boolean _ScriptHasVariableParameter(String script, String variable_name) {
        // An empty script or name never counts as a dependency.
        if(TextUtils.isEmpty(script) || TextUtils.isEmpty(variable_name))
        {
            return false;
        }
        // A $(name) reference matches in any script, with or without a suffix.
        String str_scan="$("+variable_name+")";

        if(script.contains(str_scan)) return true;

        if(script.endsWith(SUFFIX_CSHARP)==false && script.endsWith(SUFFIX_CSHARP_SQL)==false)
        {
            return false;
        }

        //C#脚本中变量名可能直接出现在表达式中（如id=@id），按完整标识符查找
        int script_lenth= script.length();
        if(script.endsWith(SUFFIX_CSHARP))
        {
            script_lenth=script.length()- SUFFIX_CSHARP.length();
        }
        else if(script.endsWith(SUFFIX_CSHARP_SQL))
        {
            script_lenth=script.length()- SUFFIX_CSHARP_SQL.length();
        }
        int scan_offset=0;
        do
        {
            int index=script.indexOf(variable_name,scan_offset);
            if(index<0) break;
            int rear_index=index+variable_name.length();
            // indexOf only moves forward, so once a hit ends past the suffix start, no later hit
            // can be inside the script.
            if(rear_index>script_lenth)
            {
                break;
            }
            scan_offset=rear_index;
            //找到了一个字符串的位置
            if(index!=0)
            {
                //向前查找
                char c=script.charAt(index-1);
                // A letter, digit or underscore before the hit means it is the tail of a longer
                // name, so the search goes on.
                if(_is_valid_name_char(c))
                {
                    continue;
                }
            }
            // Example: in "id=@id__C#__", the name "id" matches at 0 because '=' follows it, while
            // "d" never matches because an 'i' comes before each hit.
            if(rear_index==script_lenth)
            {
                return true;
            }
            else
            {
                char c=script.charAt(rear_index);
                if(_is_valid_name_char(c))
                {
                    continue;
                }
                return true;
            }
        }while(true);
        return false;

    }

    Boolean _is_valid_name_char(char c)
    {
        // Only ASCII letters, digits and the underscore count, so any other character ends a name.
        if(c=='_') return true;
        if(c>='0' && c<='9') return true;
        if(c>='a' && c<='z') return true;
        if(c>='A' && c<='Z') return true;
        return false;
    }
}
