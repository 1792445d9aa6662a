/*
 * Draws legend icons with path calls on the render context, choosing a drawing by the style's icon
 * type and passing other types to the base Icon. Each drawing fits the box given by the style's x,
 * y, width and height. The k type draws nothing.
 */
package echart.component;

import echart.EnumIconType;
import echart.util.shape.Icon;
import echart.util.shape.IconOptions;
import echart.util.shape.IconStyle;

import zrender.CtxCallback;
import zrender.shape.EnumBrushType;
import zrender.shape.Sector;
import zrender.shape.ZSectorOptions;
import zrender.shape.ZSectorStyle;

/**
 * 自定义shape之---数据图例类
 */
public class LegendIcon extends Icon
{
	public LegendIcon(IconOptions options)
	{
		super(options);
	}

	@Override
	protected void _Iconbuild(CtxCallback ctx, IconStyle style)
	{
		// Legend bar and legend map share the rounded bar drawing.
		if (style.iconType.value == EnumIconType.legend_line)
		{
			this._line(ctx, style);
		}
		else if ((style.iconType.value == EnumIconType.legend_bar) || (style.iconType.value == EnumIconType.legend_map))
		{
			this._bar(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.legend_chord)
		{
			this._chord(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.legend_pie)
		{
			this._pie(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.legend_force)
		{
			this._force(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.legend_k)
		{
			this._k(ctx, style);
		}
		else if (style.iconType.value == EnumIconType.legend_radar)
		{
			this._radar(ctx, style);
		}
		else
		{
			super._Iconbuild(ctx, style);
		}
	}

	private void _line(CtxCallback ctx, IconStyle style)
	{
		// Draws a horizontal line across the middle of the box.
		float dy = style.height / 2;
		ctx.OnShapeMoveTo(style.x, style.y + dy);
		ctx.OnShapeLineTo(style.x + style.width, style.y + dy);
	}

	private void _pie(CtxCallback ctx, IconStyle style)
	{
		float x = style.x, y = style.y, width = style.width, height = style.height;

		ZSectorStyle sectorStyle = new ZSectorStyle();
		// The centre sits 2 below the box bottom, and the radius height + 2 equals its distance to
		// the box top; the inner radius of 6 leaves a gap at the centre.
		sectorStyle.x = width / 2 + x;
		sectorStyle.y = y + height + 2f;
		sectorStyle.r = height + 2f;
		sectorStyle.r0 = 6;
		sectorStyle.startAngle = 45;
		sectorStyle.endAngle = 135;

		// This Sector is used only to build its path into ctx.
		Sector sector = new Sector(new ZSectorOptions());
		sector.buildPath(ctx, sectorStyle);
	}

	private void _chord(CtxCallback ctx, IconStyle style)
	{
		float x = style.x, y = style.y, width = style.width, height = style.height;

		// Two Bezier curves cross the box, each ending 4 in from the top or bottom edge, and a
		// final line returns to the bottom-left corner.
		ctx.OnShapeMoveTo(x, y + height);
		ctx.OnShapeBezierCurveTo(x + width, y + height, x, y + 4f, x + width, y + 4f);
		ctx.OnShapeMoveTo(x + width, y);
		ctx.OnShapeBezierCurveTo(x, y, x + width, y + height - 4f, x, y + height - 4f);
		ctx.OnShapeLineTo(x, y + height);
	}

	private void _k(CtxCallback ctx, IconStyle style)
	{
	}

	private void _bar(CtxCallback ctx, IconStyle style)
	{
		// Insets 1 at top and bottom with corner radius 3: a 20 by 14 box gives a 20 by 12 bar
		// starting at y + 1.
		float x = style.x, y = style.y + 1, width = style.width, height = style.height - 2, r = 3;
		ctx.OnShapeRoundedRect(x, y, width, height, r, r);
	}

	private void _force(CtxCallback ctx, IconStyle style)
	{
		_iconCircle(ctx, style);
	}

	private void _radar(CtxCallback ctx, IconStyle style)
	{
		int n = 6;

		// A hexagon centred in the box with radius half the height; the first vertex is at y - r,
		// angle -PI/2, and each step adds PI/3.
		float x = style.x + style.width / 2;
		float y = style.y + style.height / 2;
		float r = style.height / 2;

		float dStep = (float) (2 * Math.PI) / n;
		float deg = (float) (-Math.PI / 2);
		float xStart = x + r * (float) Math.cos(deg);
		float yStart = y + r * (float) Math.sin(deg);
		ctx.OnShapeMoveTo(xStart, yStart);
		deg += dStep;
		// Both branches trace the same five further vertices and then close on the start; only the
		// both brush uses the segment form of lineTo.
		if (style.brushType == EnumBrushType.both)
		{
			for (int i = 0; i < n - 1; i++)
			{
				ctx.OnShapeLineToWithSegment((float) (x + r * Math.cos(deg)), (float) (y + r * Math.sin(deg)));
				deg += dStep;
			}
			ctx.OnShapeLineToWithSegment(xStart, yStart);
		}
		else
		{
			for (int i = 0; i < n - 1; i++)
			{
				ctx.OnShapeLineTo((float) (x + r * Math.cos(deg)), (float) (y + r * Math.sin(deg)));
				deg += dStep;
			}
			ctx.OnShapeLineTo(xStart, yStart);
		}
	}
}
