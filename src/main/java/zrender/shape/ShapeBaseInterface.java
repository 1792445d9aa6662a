/*
 * Contract that every shape meets: getRect reports the shape's axis-aligned bounds for a style,
 * and buildPath emits its outline.
 */
package zrender.shape;

import zrender.CtxCallback;

public interface ShapeBaseInterface
{
	/**
	 * 外接矩形，通常可计算一次缓存，移动图形时只更改位置参数；也可每次调用清除上次缓存，重新计算
     * 包含图形样式的外接矩形
     * 不包括handle的包围盒
     * 矩形不能是倾斜的矩形，矩形要没有textPosition的position和rotation
	 * 
	 */
	 ZRect getRect(CtxCallback ctx, Style style);
	 
	/**
	 * 画图形的路径,绘制或生成无样式相关path
	 * 
	 */
	 void buildPath(CtxCallback ctx, Style style);
}
