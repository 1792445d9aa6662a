/*
 * Draws a line legend icon with a symbol in the middle: two 5-pixel stubs at the ends of the
 * middle line, then the symbol drawn by LegendIcon in a box inset by 4. Other icon types go
 * straight to LegendIcon.
 */
package echart.component;

import echart.EnumIconType;
import echart.util.shape.IconOptions;
import echart.util.shape.IconStyle;

import zrender.CtxCallback;
import zrender.shape.EnumBrushType;
import zrender.shape.Style;
import zrender.tool.ZColor;

public class LegendLineIcon extends LegendIcon
{
	public LegendLineIcon(IconOptions options)
	{
		super(options);
	}

	@Override
	protected void _Iconbuild(CtxCallback ctx, IconStyle style)
	{
		if (style.iconType.value == EnumIconType.legend_line_icon)
		{
			float x = style.x, y = style.y, width = style.width, height = style.height;

			float dy = height / 2;

			if (style.symbol.value > EnumIconType.empty)
			{
				Style this_contex = ctx.OnShapeGetContext();
				if (this_contex != null)
				{
					this_contex.color = new ZColor("#ffffff");
					ctx.OnShapeSetContext(this_contex);
				}
			}
			style.brushType = EnumBrushType.both;

			// Masks out the empty bit to get the plain symbol type.
			EnumIconType symbol = new EnumIconType((style.symbol.value & ~EnumIconType.empty));
			if (symbol.value == EnumIconType.rectangle || symbol.value == EnumIconType.arrow)
			{
				// Rectangle and arrow are made square at the box height and centred: width 30 and
				// height 14 move x right by 8.
				x += (width - height) / 2f;
				width = height;
			}

			ctx.OnShapeMoveTo(style.x, style.y + dy);
			ctx.OnShapeLineTo(style.x + 5f, style.y + dy);
			ctx.OnShapeClosePath();
			ctx.OnShapeMoveTo(style.x + style.width - 5f, style.y + dy);
			ctx.OnShapeLineTo(style.x + style.width, style.y + dy);

			// The style is changed in place for the parent call; type and box are restored
			// afterwards, but brushType stays both.
			EnumIconType tempType = style.iconType;
			float temp_x = style.x;
			float temp_y = style.y;
			float temp_width = style.width;
			float temp_height = style.height;

			style.iconType = symbol;
			style.x = x + 4f;
			style.y = y + 4f;
			style.width = width - 8f;
			style.height = height - 8f;
			super._Iconbuild(ctx, style);

			style.iconType = tempType;
			style.x = temp_x;
			style.y = temp_y;
			style.width = temp_width;
			style.height = temp_height;
		}
		else
		{
			super._Iconbuild(ctx, style);
		}
	}
}
