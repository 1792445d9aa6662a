package com.tz.chart;

// 表单的回调函数
public interface TZSheetCallback {

}
