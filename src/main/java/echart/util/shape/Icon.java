/*
 * Draws toolbar and marker icons as vector paths by sending move, line, arc, rect and ellipse
 * commands to a CtxCallback, all scaled to the style's x, y, width and height box. buildPath is
 * the entry point: it casts the style to IconStyle and either dispatches through _Iconbuild to one
 * drawing routine chosen by iconType, or outlines the whole box when the type is none. getRect
 * computes the bounding box once and caches it on the style's __rect. isCover reuses that cached
 * box for hit testing, so both depend on the same IconStyle fields.
 */
package echart.util.shape;

import echart.EnumIconType;

import zrender.CtxCallback;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.ZRect;

public class Icon extends ShapeBase{

	/**
	 * Most glyphs here divide the box into a 16 by 16 grid, with dx and dy as one grid step. With
	 * a 32 by 16 box dx is 2 and dy is 1, so grid point (5, 14) lands at x + 10, y + 14. This
	 * glyph draws a closed slanted outline that starts and ends at the bottom-left corner, then
	 * three separate strokes; the last two cross at grid point (13, 13).
	 */
	private void _iconMark(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x, style.y + style.height);
		ctx.OnShapeLineTo(style.x + 5 * dx, style.y + 14 * dy);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 3 * dy);
		ctx.OnShapeLineTo(style.x + 13 * dx, style.y);
		ctx.OnShapeLineTo(style.x + 2 * dx, style.y + 11 * dy);
		ctx.OnShapeLineTo(style.x, style.y + style.height);
		ctx.OnShapeMoveTo(style.x + 6 * dx, style.y + 10 * dy);
		ctx.OnShapeLineTo(style.x + 14 * dx, style.y + 2 * dy);
		ctx.OnShapeMoveTo(style.x + 10 * dx, style.y + 13 * dy);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 13 * dy);
		ctx.OnShapeMoveTo(style.x + 13 * dx, style.y + 10 * dy);
		ctx.OnShapeLineTo(style.x + 13 * dx, style.y + style.height);
		// Ending with a move to the top-left corner leaves the path's current point there without
		// drawing; the other grid glyphs end the same way.
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws the same slanted outline and inner stroke as _iconMark, but without the cross at (13,
	 * 13).
	 */
	private void _iconMarkUndo(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x, style.y + style.height);
		ctx.OnShapeLineTo(style.x + 5 * dx, style.y + 14 * dy);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 3 * dy);
		ctx.OnShapeLineTo(style.x + 13 * dx, style.y);
		ctx.OnShapeLineTo(style.x + 2 * dx, style.y + 11 * dy);
		ctx.OnShapeLineTo(style.x, style.y + style.height);
		ctx.OnShapeMoveTo(style.x + 6 * dx, style.y + 10 * dy);
		ctx.OnShapeLineTo(style.x + 14 * dx, style.y + 2 * dy);
		ctx.OnShapeMoveTo(style.x + 10 * dx, style.y + 13 * dy);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 13 * dy);
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws a closed slanted quadrilateral in the lower half and three horizontal strokes at grid
	 * rows 0, 1 and 2. The first two strokes span columns 5 to 11 and the third spans the full
	 * width. An open trapezoid then runs from row 5 down to the bottom edge.
	 */
	private void _iconMarkClear(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x + 4 * dx, style.y + 15 * dy);
		ctx.OnShapeLineTo(style.x + 9 * dx, style.y + 13 * dy);
		ctx.OnShapeLineTo(style.x + 14 * dx, style.y + 8 * dy);
		ctx.OnShapeLineTo(style.x + 11 * dx, style.y + 5 * dy);
		ctx.OnShapeLineTo(style.x + 6 * dx, style.y + 10 * dy);
		ctx.OnShapeLineTo(style.x + 4 * dx, style.y + 15 * dy);
		ctx.OnShapeMoveTo(style.x + 5 * dx, style.y);
		ctx.OnShapeLineTo(style.x + 11 * dx, style.y);
		ctx.OnShapeMoveTo(style.x + 5 * dx, style.y + 1 * dy);
		ctx.OnShapeLineTo(style.x + 11 * dx, style.y + 1 * dy);
		ctx.OnShapeMoveTo(style.x, style.y + 2 * dy);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 2 * dy);
		ctx.OnShapeMoveTo(style.x, style.y + 5 * dy);
		ctx.OnShapeLineTo(style.x + 3 * dx, style.y + style.height);
		ctx.OnShapeLineTo(style.x + 13 * dx, style.y + style.height);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 5 * dy);
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws a plus sign centred on grid point (3, 3). An open frame then runs from (3, 8) down to
	 * the bottom edge, across to the right edge, up to row 3 and back left to column 8, leaving a
	 * gap around the plus.
	 */
	private void _iconDataZoom(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x, style.y + 3 * dy);
		ctx.OnShapeLineTo(style.x + 6 * dx, style.y + 3 * dy);
		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y);
		ctx.OnShapeLineTo(style.x + 3 * dx, style.y + 6 * dy);

		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y + 8 * dy);
		ctx.OnShapeLineTo(style.x + 3 * dx, style.y + style.height);
		ctx.OnShapeLineTo(style.x + style.width, style.y + style.height);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 3 * dy);
		ctx.OnShapeLineTo(style.x + 8 * dx, style.y + 3 * dy);
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws a left-pointing arrowhead with its tip at (2, 3), whose shaft runs right along row 3
	 * and then down to row 11. A second path runs from (2, 5) down and right to (14, 13), capped
	 * by an arrowhead whose tip is (14, 13).
	 */
	private void _iconDataZoomReset(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x + 6 * dx, style.y);
		ctx.OnShapeLineTo(style.x + 2 * dx, style.y + 3 * dy);
		ctx.OnShapeLineTo(style.x + 6 * dx, style.y + 6 * dy);

		ctx.OnShapeMoveTo(style.x + 2 * dx, style.y + 3 * dy);
		ctx.OnShapeLineTo(style.x + 14 * dx, style.y + 3 * dy);
		ctx.OnShapeLineTo(style.x + 14 * dx, style.y + 11 * dy);

		ctx.OnShapeMoveTo(style.x + 2 * dx, style.y + 5 * dy);
		ctx.OnShapeLineTo(style.x + 2 * dx, style.y + 13 * dy);
		ctx.OnShapeLineTo(style.x + 14 * dx, style.y + 13 * dy);

		ctx.OnShapeMoveTo(style.x + 10 * dx, style.y + 10 * dy);
		ctx.OnShapeLineTo(style.x + 14 * dx, style.y + 13 * dy);
		ctx.OnShapeLineTo(style.x + 10 * dx, style.y + style.height);
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * The arc centre is (x + r, y + r) with r taken from the width alone, so the circle fits the
	 * box only when the height is at least the width. The circle is drawn in two pieces, 0 to 240
	 * and 240 to 360, and each piece is followed by a short two-segment arrowhead.
	 */
	private void _iconRestore(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		float r = style.width / 2;

		ctx.OnShapeArc(style.x + r, style.y + r, r - dx, 0, 240, true);
		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y + style.height);
		ctx.OnShapeLineTo(style.x + 0 * dx, style.y + 12 * dy);
		ctx.OnShapeLineTo(style.x + 5 * dx, style.y + 11 * dy);

		ctx.OnShapeMoveTo(style.x, style.y + 8 * dy);
		ctx.OnShapeArc(style.x + r, style.y + r, r - dx, 240, 360, true);
		ctx.OnShapeMoveTo(style.x + 13 * dx, style.y);
		ctx.OnShapeLineTo(style.x + style.width, style.y + 4 * dy);
		ctx.OnShapeLineTo(style.x + 11 * dx, style.y + 5 * dy);
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws an L-shaped axis along the left and bottom edges, then a polyline through grid points
	 * (2, 14), (7, 6), (11, 11) and (15, 2).
	 */
	private void _iconLineChart(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x, style.y);
		ctx.OnShapeLineTo(style.x, style.y + style.height);
		ctx.OnShapeLineTo(style.x + style.width, style.y + style.height);
		ctx.OnShapeMoveTo(style.x + 2 * dx, style.y + 14 * dy);
		ctx.OnShapeLineTo(style.x + 7 * dx, style.y + 6 * dy);
		ctx.OnShapeLineTo(style.x + 11 * dx, style.y + 11 * dy);
		ctx.OnShapeLineTo(style.x + 15 * dx, style.y + 2 * dy);
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Uses the same axis as _iconLineChart, then draws three bars as open three-sided outlines
	 * standing on row 14. Each bar is one column wide, at columns 3, 7 and 11, with tops at rows
	 * 6, 2 and 9.
	 */
	private void _iconBarChart(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x, style.y);
		ctx.OnShapeLineTo(style.x, style.y + style.height);
		ctx.OnShapeLineTo(style.x + style.width, style.y + style.height);

		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y + 14 * dy);
		ctx.OnShapeLineTo(style.x + 3 * dx, style.y + 6 * dy);
		ctx.OnShapeLineTo(style.x + 4 * dx, style.y + 6 * dy);
		ctx.OnShapeLineTo(style.x + 4 * dx, style.y + 14 * dy);

		ctx.OnShapeMoveTo(style.x + 7 * dx, style.y + 14 * dy);
		ctx.OnShapeLineTo(style.x + 7 * dx, style.y + 2 * dy);
		ctx.OnShapeLineTo(style.x + 8 * dx, style.y + 2 * dy);
		ctx.OnShapeLineTo(style.x + 8 * dx, style.y + 14 * dy);

		ctx.OnShapeMoveTo(style.x + 11 * dx, style.y + 14 * dy);
		ctx.OnShapeLineTo(style.x + 11 * dx, style.y + 9 * dy);
		ctx.OnShapeLineTo(style.x + 12 * dx, style.y + 9 * dy);
		ctx.OnShapeLineTo(style.x + 12 * dx, style.y + 14 * dy);

		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws three full-width horizontal bars, each 2 units tall. dy is a third of the height
	 * rounded to a whole number, and the loop runs i = 2, 1, 0. For height 16, dy is 5 and the
	 * bars start at y + 12, y + 7 and y + 2.
	 */
	private void _iconStackChart(CtxCallback ctx, IconStyle style){
		float x = style.x;
		float y = style.y;
		float width = style.width;
		float dy = (float) Math.round(style.height / 3);
		int i = 3;
		while (i-- > 0) {
			ctx.OnShapeRect(x, y + dy * i + 2, width,  2);
		}
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws the vertical counterpart of _iconStackChart: three full-height bars, each rx = 2 units
	 * wide. For width 16, dx rounds to 5, placing the bars at x + 10, x + 5 and x.
	 */
	private void _iconTiledChart(CtxCallback ctx, IconStyle style){
		float x = style.x;
		float y = style.y;
		float width = style.width;
		float height = style.height;
		float rx = 2;
		float dx = (float) Math.round(width / 3);
		int i = 3;
		while (i-- > 0) {
			ctx.OnShapeRect(x + dx * i, y, rx,  height);
		}
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws a closed frame inset one column on each side, then four horizontal lines at 3, 6, 9
	 * and 12 dx below the top, the last one shorter. The vertical offsets also use dx, so the line
	 * spacing follows the width rather than the height.
	 */
	private void _iconDataView(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		ctx.OnShapeMoveTo(style.x + dx, style.y);
		ctx.OnShapeLineTo(style.x + dx, style.y + style.height);
		ctx.OnShapeLineTo(style.x + 15 * dx, style.y + style.height);
		ctx.OnShapeLineTo(style.x + 15 * dx, style.y);
		ctx.OnShapeLineTo(style.x + dx, style.y);

		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y + 3 * dx);
		ctx.OnShapeLineTo(style.x + 13 * dx, style.y + 3 * dx);

		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y + 6 * dx);
		ctx.OnShapeLineTo(style.x + 13 * dx, style.y + 6 * dx);

		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y + 9 * dx);
		ctx.OnShapeLineTo(style.x + 13 * dx, style.y + 9 * dx);

		ctx.OnShapeMoveTo(style.x + 3 * dx, style.y + 12 * dx);
		ctx.OnShapeLineTo(style.x + 9 * dx, style.y + 12 * dx);
		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws the full box outline and an open rectangle hanging from the top edge between columns 4
	 * and 12, down to row 8. It then adds a small closed rectangle spanning columns 6 to 10 and
	 * rows 11 to 13.
	 */
	private void _iconSave(CtxCallback ctx, IconStyle style){
		float dx = style.width / 16;
		float dy = style.height / 16;
		ctx.OnShapeMoveTo(style.x, style.y);
		ctx.OnShapeLineTo(style.x, style.y + style.height);
		ctx.OnShapeLineTo(style.x + style.width, style.y + style.height);
		ctx.OnShapeLineTo(style.x + style.width, style.y);
		ctx.OnShapeLineTo(style.x, style.y);

		ctx.OnShapeMoveTo(style.x + 4 * dx, style.y);
		ctx.OnShapeLineTo(style.x + 4 * dx, style.y + 8 * dy);
		ctx.OnShapeLineTo(style.x + 12 * dx, style.y + 8 * dy);
		ctx.OnShapeLineTo(style.x + 12 * dx, style.y);

		ctx.OnShapeMoveTo(style.x + 6 * dx, style.y + 11 * dy);
		ctx.OnShapeLineTo(style.x + 6 * dx, style.y + 13 * dy);
		ctx.OnShapeLineTo(style.x + 10 * dx, style.y + 13 * dy);
		ctx.OnShapeLineTo(style.x + 10 * dx, style.y + 11 * dy);
		ctx.OnShapeLineTo(style.x + 6 * dx, style.y + 11 * dy);

		ctx.OnShapeMoveTo(style.x, style.y);
	}

	/**
	 * Draws two strokes through the box centre, one across the full width and one across the full
	 * height. Unlike the grid glyphs, it leaves the current point at the bottom of the vertical
	 * stroke.
	 */
	private void _iconCross(CtxCallback ctx, IconStyle style){
		float x = style.x;
		float y = style.y;
		float width = style.width;
		float heig = style.height;
		ctx.OnShapeMoveTo(x, heig / 2 + y);
		ctx.OnShapeLineTo(x + width, heig / 2 + y);
		ctx.OnShapeMoveTo(width / 2 + x, y);
		ctx.OnShapeLineTo(width / 2 + x, y + heig);
	}

	/**
	 * Fits the largest circle into the box and centres it: r is the smaller half-side, and the
	 * ellipse's top-left is offset by the leftover on the longer side. For width 20 and height 10,
	 * r0 is 10 and r is 5, so the ellipse starts at (x + 5, y) with size 10 by 10.
	 */
	protected void _iconCircle(CtxCallback ctx, IconStyle style){
		float x = style.x;
		float y = style.y;
		float r0 = style.width / 2;
		float r1 = style.height / 2;
		float r = Math.min(r0, r1);
		ctx.OnShapeEllipse(x + r0 - r, y + r1 - r, r + r, r + r);
	}

	private void _iconRectangle(CtxCallback ctx, IconStyle style){
		ctx.OnShapeRect(style.x, style.y, style.width, style.height);
	}

	/**
	 * Centres on the box and uses the smaller half-side r, so a non-square box still yields a
	 * triangle inside a 2r square. Width 20 and height 10 give r = 5 and centre (x + 10, y + 5).
	 * The apex is then (x + 10, y), and the base runs from x + 15 to x + 5 at y + 10.
	 */
	private void _iconTriangle(CtxCallback ctx, IconStyle style){
		float r0 = style.width / 2;
		float r1 = style.height / 2;
		float r = Math.min(r0, r1);
		float x = style.x + r0;
		float y = style.y + r1;

		ctx.OnShapeMoveTo(x, y - r);
		ctx.OnShapeLineTo(x + r, y + r);
		ctx.OnShapeLineTo(x - r, y + r);
		ctx.OnShapeLineTo(x, y - r);
	}

	/**
	 * Uses the same centre and r as _iconTriangle; the four points sit r away from the centre up,
	 * right, down and left, closing back at the top.
	 */
	private void _iconDiamond(CtxCallback ctx, IconStyle style){
		float r0 = style.width / 2;
		float r1 = style.height / 2;
		float r = Math.min(r0, r1);
		float x = style.x + r0;
		float y = style.y + r1;

		ctx.OnShapeMoveTo(x, y - r);
		ctx.OnShapeLineTo(x + r, y);
		ctx.OnShapeLineTo(x, y + r);
		ctx.OnShapeLineTo(x - r, y);
		ctx.OnShapeLineTo(x, y - r);
	}

	/**
	 * Draws a closed arrowhead pointing up, with its tip at the top centre and base corners at
	 * columns 1 and 15 on the bottom edge. A notch sits at the centre, three quarters of the way
	 * down the height.
	 */
	private void _iconArrow(CtxCallback ctx, IconStyle style){
		float x = style.x;
		float y = style.y;
		float dx = style.width / 16;
		ctx.OnShapeMoveTo(8 * dx + x, y);
		ctx.OnShapeLineTo(x + dx, style.height + y);
		ctx.OnShapeLineTo(8 * dx + x, style.height / 4 * 3 + y);
		ctx.OnShapeLineTo(15 * dx + x, style.height + y);
		ctx.OnShapeLineTo(8 * dx + x, y);
	}

	private void _iconStar(CtxCallback ctx, IconStyle style){
	}

	private void _iconHeart(CtxCallback ctx, IconStyle style){
	}

	private void _iconDroplet(CtxCallback ctx, IconStyle style){
	}

	/**
	 * 圆锥
	 */
	private void _iconPin(CtxCallback ctx, IconStyle style){
		// The drawing box is lifted by three quarters of the height, the same shift getRect
		// applies; height 20 moves y up by 15. An arc of radius r around the lifted centre runs
		// from 288 to 72 with the flag set. A line then runs to the point 1.5 r below that centre.
		float x = style.x;
		float y = (float) (style.y - (style.height / 2) * 1.5);
		float r0 = style.width / 2;
		float r1 = style.height / 2;
		float r = Math.min(r0, r1);
		ctx.OnShapeArc(x + r0, y + r1, r, 288.0F, 72.0F, true);
		ctx.OnShapeLineTo(x + r0, (float) (y + r1 + r * 1.5));
	}

	private void _iconImage(CtxCallback ctx, IconStyle style){
	}

	/**
	 * opts should be an IconOptions so that options.style() yields the IconStyle that isCover and
	 * getRect cast to.
	 */
	public Icon(IconOptions opts) {
		super(opts);
	
	}
	
	/**
	 * Picks one drawing routine by comparing iconType.value against each EnumIconType constant in
	 * turn; a value that matches no branch adds nothing to the path. The style's symbol field is
	 * not consulted.
	 */
	protected void _Iconbuild(CtxCallback ctx, IconStyle style){
		if (style.iconType.value == EnumIconType.mark) {
			_iconMark(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.markUndo) {
			_iconMarkUndo(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.markClear) {
			_iconMarkClear(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.dataZoom) {
			_iconDataZoom(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.dataZoomReset) {
			_iconDataZoomReset(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.restore) {
			_iconRestore(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.lineChart) {
			_iconLineChart(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.barChart) {
			_iconBarChart(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.stackChart) {
			_iconStackChart(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.tiledChart) {
			_iconTiledChart(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.dataView) {
			_iconDataView(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.saveAsImage) {
			_iconSave(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.cross) {
			_iconCross(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.circle) {
			_iconCircle(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.rectangle) {
			_iconRectangle(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.triangle) {
			_iconTriangle(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.diamond) {
			_iconDiamond(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.arrow) {
			_iconArrow(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.star) {
			_iconStar(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.heart) {
			_iconHeart(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.droplet) {
			_iconDroplet(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.pin) {
			_iconPin(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.image) {
			_iconImage(ctx, style);
		}
	}
	
	@Override
	public void buildPath(CtxCallback ctx, Style style){
		// The cast throws ClassCastException unless the caller passes an IconStyle.
		IconStyle _style = (IconStyle)style;
		// For the none type, the else branch traces the box clockwise from the top-left and back,
		// giving a closed rectangle.
		if (_style.iconType.value != EnumIconType.none) {
			_Iconbuild(ctx, _style);
		}
		else {
			ctx.OnShapeMoveTo(_style.x, _style.y);
			ctx.OnShapeLineTo(_style.x + _style.width, _style.y);
			ctx.OnShapeLineTo(_style.x + _style.width,
					_style.y + _style.height);
			ctx.OnShapeLineTo(_style.x, _style.y + _style.height);
			ctx.OnShapeLineTo(_style.x, _style.y);
		}
	}

	@Override
	public ZRect getRect(CtxCallback ctx, Style style) {
	    // The box is computed once and cached in the style's __rect, so later changes to x, y,
	    // width or height are not reflected until __rect is reset to null. Only x and y are
	    // rounded.
	    IconStyle _style = (IconStyle) style;
	    ZRect rect;
		if (_style.__rect != null) {
	        rect = _style.__rect;
	    }
		else {
		    float lineWidth = _style.lineWidth;
		    ZRect _rect = new ZRect();
		    // For a pin with y 100 and height 20, the rect top becomes round(100 - 15) = 85,
		    // matching the lift applied in _iconPin.
		    _rect.x = Math.round(_style.x);
		    // rect of pin includes the polygon below.
		    _rect.y = Math.round(_style.y
		    				- (_style.iconType.value == EnumIconType.pin ? (_style.height / 2) * 1.5 : 0));
		    _rect.width = _style.width;
		    _rect.height = _style.height;

		    _style.__rect = _rect;
		    rect = _style.__rect;
		}
	    return rect;
	}
	
	@Override
	public Boolean isCover(CtxCallback ctx, float x, float y) {
		// Maps the point back into the shape's local coordinates, so the test runs against the
		// untransformed box.
		float[] originPos = this.getTansform(x, y);
		x = originPos[0];
		y = originPos[1];//计算坐标系变化后的点

		Style _style = options.style();
		ZRect rect = _style.__rect;
		// Falls back to getRect when nothing is cached yet, then stores the result on the style.
		if (rect == null) {
			_style = options.style();
			rect = this.getRect(ctx, options.style());
		    _style.__rect = rect;
	    }

		// Normal rect cover judge.
		float div = 0;
	
		// A box narrower or shorter than 8 gets a 4-unit margin on every side. A 6 by 20 box at
		// (0, 0) then accepts x from -4 to 10 and y from -4 to 24.
		if (rect.height < 8 || rect.width < 8) {
		  div = 4;
		}
		
		return (x >= rect.x - div
	      && x <= rect.x + rect.width + div
	      && y >= rect.y - div
	      && y <= rect.y + rect.height + div)?true:false;
	}

};
