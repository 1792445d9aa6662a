/*
 * Holds one search request: mode flags, plus condition and relation lists whose relation codes 0,
 * 1 and 2 follow the order of TZSearchParameter.s_relation.
 */
package com.tz.blockviewcontroller;

import java.util.ArrayList;

public class TZSearchChartInput {

	public boolean advanced = false;// 为true表示高级模式，false表示快速搜索模式

	public boolean search_table = false;// 表示搜索表数据true，还是搜索图表数据false

	// 查询参数列表（高级模式有用）
	public ArrayList<TZSearchParameter> lst_parameter = new ArrayList<TZSearchParameter>();

	// 参数列表之间的逻辑关系，0代表且，1代表或，2代表非（高级模式有用）
	public ArrayList<Integer> lst_relation = new ArrayList<Integer>();;

}
