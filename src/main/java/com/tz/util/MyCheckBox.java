/*
 * An ImageView used as a checkbox. setChecked stores the state and swaps between the selected and
 * unselected drawables. The unselected image is set at construction, matching the initial false
 * state.
 */
package com.tz.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tz.R;

public class MyCheckBox extends ImageView{
    /**
     * Starts false, matching initView's image; nothing here changes it except setChecked.
     */
    private boolean checked;   /*
     * 这里构造方法也很重要，不加这个很可能报在xml中使用时发现一个异常 
     */  
    public MyCheckBox(Context context, AttributeSet attrs) {  
        super(context, attrs);

        // 初始化视图  
        this.initView();  
    }  
    public MyCheckBox(Context context) {  
        super(context);

        // 初始化视图  
        this.initView();  
    }  
    private void initView() {  
        // 设置图片  
        setImageResource(R.drawable.service);

    }  
    public void setChecked(boolean checked) {  
        this.checked = checked;  
        if (checked) {


          setImageResource(R.drawable.service_seleted);
        } else {  
            setImageResource(R.drawable.service);
        }

    } 
    public boolean isChecked() {  
        return checked;  
    }  

}
