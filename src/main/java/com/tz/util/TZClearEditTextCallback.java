/*
 * Declares two callbacks: one receives text after it changes, one signals a focus change.
 */
package com.tz.util;

public interface TZClearEditTextCallback
{
	//内容改变事件
	void AfterTextChanged(String text);
	
	//获取软件盘焦点事件 
	void OnFocusChange();
}
