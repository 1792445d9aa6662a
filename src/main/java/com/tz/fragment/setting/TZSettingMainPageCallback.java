/*
 * Callback contract with one method, OnSettingExit, taking no arguments.
 */
package com.tz.fragment.setting;

public interface TZSettingMainPageCallback {
	void OnSettingExit();
}
