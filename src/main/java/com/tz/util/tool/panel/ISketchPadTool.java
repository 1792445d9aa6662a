package com.tz.util.tool.panel;

import android.graphics.Canvas;

/**
 * 画笔工具
 */
public interface ISketchPadTool {
	
	// 画笔落下
	public void touchDown(float x, float y);

	// 画笔移动
	public void touchMove(float x, float y);

	// 画笔提起
	public void touchUp(float x, float y);

	// 绘制
	public void draw(Canvas canvas);

	/**
	 * 在绘制基图前决定是否绘制基图，返回true绘制基图
	 */
	public boolean hasDraw();

	/**
	 * 清除内容
	 */
	public void cleanAll();

}
