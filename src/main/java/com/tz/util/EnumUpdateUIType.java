package com.tz.util;

/**
 * Three kinds of UI update: refresh, show a tab, hide a tab.
 */
public enum EnumUpdateUIType
{
  UpDateUI, ShowTab, HideTab
}
