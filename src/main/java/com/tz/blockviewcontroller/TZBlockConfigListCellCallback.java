/*
 * Lets configuration rows report edits back to the controller that owns them.
 */
package com.tz.blockviewcontroller;

public interface TZBlockConfigListCellCallback {
	//修改某字段的排序方式（升序/无/降序）
	public void OnChangeOrder(TZBlockConfigRankCell cell,int order_index);
	//开关是否显示
	public void OnSwitchVisible(TZBlockConfigListCell cell, boolean on);
}
