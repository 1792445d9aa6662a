/*
 * Kinds of drawable shape. Options.getHighlightZoom widens the highlight by 2 for text and by 6
 * for every other kind.
 */
package zrender.shape;

/**
 * 绘图单元类型
 */
public enum EnumShapeType {
	xbase, bezier_curve, broken_line, circle, droplet, eclipse, half_smooth_polygon, heart, image, isogon, line, path, polygon, rectangle, ring, rose, sector, star, text, trochoid, icon, axisLine, axisTick, gauge_pointer, island, mark_line
}
