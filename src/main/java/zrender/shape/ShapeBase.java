/*
 * Base class for drawable shapes, tying a shape's options and styles to a drawing context reached
 * through CtxCallback. brush sets up the context, has the subclass build the path with buildPath,
 * fills or strokes it and draws any label, all between a save and a restore. isCover maps a point
 * back through the inverse transform and tests it against the cached bounding box from getRect
 * before asking Area for the exact test. OnGet and OnSet let the animation code read and write
 * named properties of the transform and the normal style.
 */
package zrender.shape;

import echart.util.EnumAnimationPropName;
import echart.util.shape.GaugePointerStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import zrender.CtxCallback;
import zrender.Storage;
import zrender.animation.AnimationGetterSetterCallback;
import zrender.animation.TrackValue;
import zrender.shape.mixin.Transformable;
import zrender.tool.Area;
import zrender.tool.Font;
import zrender.tool.Matrix;
import zrender.tool.ZColor;
import zrender.tool.util;

public abstract class ShapeBase extends Transformable implements ShapeBaseInterface,AnimationGetterSetterCallback
{
	/**
	 * Options given to the constructor; their style() and highlightStyle() supply the drawing
	 * styles.
	 */
	public Options options=null;

	public ShapeBase(Options op)
	{
		super(op);
		if(op!=null)
			this.options=op;
		// The id comes from options.id, or from a random UUID when that is null or empty.
		if(util.IsNullOrEmpty(options.id))
		{
			id=UUID.randomUUID().toString();
		}
		else {
			id=options.id;	
		}
	}
	
	/**************************AnimationGetterSetterCallback**************************************/
	/******************************************************************/
	public TrackValue OnGet(Object target,EnumAnimationPropName propName)
	{
		// dim tells the caller which field carries the value: 0 for the single float value, 1 for
		// scale, 2 for the point list. A property not listed returns dim 0 with value as
		// TrackValue leaves it.
		TrackValue r=new TrackValue();
		r.dim=0;
		switch(propName)
		{
		case scale:
			r.dim=1;
			r.scale=scale;
			break;
		case rotation:
			r.value=rotation.arc;
			break;
		case style_x:
			r.value=options.style().x;
			break;
		case style_y:
			r.value=options.style().y;
			break;
		case style_r:
			r.value=options.style().r;
			break;
		case style_r0:
			// Style-specific properties cast options.style() to the matching type, so asking for
			// one the style lacks throws ClassCastException.
			r.value=((StyleWithR0)options.style()).r0;
			break;
		case style_width:
			r.value=((StyleWithWidthHeight)options.style()).width;
			break;
		case style_height:
			r.value=((StyleWithWidthHeight)options.style()).height;
			break;
		case style_angle:
			r.value=((GaugePointerStyle)options.style()).angle;
			break;
		case style_startAngle:
			r.value=((ZSectorStyle)options.style()).startAngle;
			break;
		case style_endAngle:
			r.value=((ZSectorStyle)options.style()).endAngle;
			break;
		case style_pointList:
			r.dim=2;
			r.ar_position=((StyleWithPointList)options.style()).pointList;
			break;
		}
		return r;
	}
	public void OnSet(Object target,EnumAnimationPropName propName,TrackValue value)
	{
		// Mirrors OnGet, writing the field that matches the property into the transform or normal
		// style; the highlight style is not touched.
		switch(propName)
		{
		case scale:
			scale=value.scale;
			break;
		case rotation:
			rotation.arc=value.value;
			break;
		case style_x:
			options.style().x=value.value;
			break;
		case style_y:
			options.style().y=value.value;
			break;
		case style_r:
			options.style().r=value.value;
			break;
		case style_r0:
			((StyleWithR0)options.style()).r0=value.value;
			break;
		case style_width:
			((StyleWithWidthHeight)options.style()).width=value.value;
			break;
		case style_height:
			((StyleWithWidthHeight)options.style()).height=value.value;
			break;
		case style_angle:
			((GaugePointerStyle)options.style()).angle=value.value;
			break;
		case style_startAngle:
			((ZSectorStyle)options.style()).startAngle=value.value;
			break;
		case style_endAngle:
			((ZSectorStyle)options.style()).endAngle=value.value;
			break;
		case style_pointList:
			((StyleWithPointList)options.style()).pointList=value.ar_position;
			break;
		}
	}
	/******************************************************************/
	/**************************AnimationGetterSetterCallback**************************************/

	protected EnumBrushTypeOnly brushTypeOnly=EnumBrushTypeOnly.none;
	
	/**************************ShapeBase**************************************/
	public String _mark;
	public String _name;
	public Integer dragEnableTime;
	public abstract void buildPath(CtxCallback ctx,Style in_style);
	public abstract ZRect getRect(CtxCallback ctx,Style in_style);
	/**
	 * Sets font, alignment and baseline on the context, then places text from the box _getTextRect
	 * returns, using one line height for every line and moving each later line down by it.
	 * Example: bottom baseline at y 100 with two lines of height 12 gives a box top of 76, so the
	 * lines sit at 88 and 100, and the last line stays on the original y.
	 */
	public void _fillText(CtxCallback ctx,String text, float x, float y,Font textFont, EnumTextAlign textAlign,EnumTextBaseline textBaseline) {
		if (textFont != null) {
			ctx.OnShapeSetTextFont(textFont);
		}
		ctx.OnShapeSetTextAlign(textAlign);
		ctx.OnShapeSetTextBaseline(textBaseline);

		Float[] lineHeight = Area.getSingleLineTextHeight(ctx,textFont, null);

		ZRect rect = this._getTextRect(ctx,text, x, y, textFont, textAlign,
				textBaseline, lineHeight[0]);
		x = rect.x;

		switch (textBaseline) {
		case top:
			y = rect.y;
			break;
		case bottom:
			y = rect.y + lineHeight[0];
			break;
		default:
			// middle
			y = rect.y + lineHeight[0] / 2;
		}

		int end = text.indexOf('\n');
		if (end < 0) {
			// 单行
			ctx.OnShapeFillText(this,text, x, y, null);
		} else {
			// 多行
			ArrayList<String> ar_text = util.s_Split(text, '\n');
			for (int i = 0; i < ar_text.size(); i++) {
				ctx.OnShapeFillText(this,ar_text.get(i), x, y, null);
				y += lineHeight[0];
			}
		}
	}

	// 根据 textAlign 和 textBaseline 计算文字包含直线（list of lines）的外包矩形
	protected ZRect _getTextRect(CtxCallback ctx,String text, float x, float y,Font textFont, EnumTextAlign textAlign, EnumTextBaseline textBaseline,float lineHeight) {
		// The width is measured on the whole text, while the height is the line count times the
		// line height. String.split drops trailing empty strings, so a text ending in a newline
		// counts one line fewer.
		float width = Area.getTextWidth(ctx,text, textFont, null);
		String[] ar_text = text.split("\n");

		// Centre alignment shifts the box left by half the width, and end and right by all of it;
		// a middle baseline raises the box by half its height.
		switch (textAlign) {
		case end:
		case right:
			x -= width;
			break;
		case center:
			x -= (width / 2);
			break;
			default:
				break;
		}

		switch (textBaseline) {
		case top:
			break;
		case bottom:
			y -= (ar_text.length * lineHeight);

			break;
		default:
			y -= (((float) ar_text.length * lineHeight) / 2);
		}

		ZRect rect = new ZRect();
		rect.x = x;
		rect.y = y;
		rect.width = width;
		rect.height = (float) ar_text.length * lineHeight;

		return rect;
	}
	
	public void brush(CtxCallback ctx,Boolean isHighlight) {
		Style style;
		// Highlight draws with the highlight style, but text placement still uses the normal
		// style's box.
		if (isHighlight) {
			style = options.highlightStyle();
		} else {
			style = options.style();
		}
		
		// Stroke-only shapes write the stroke brush type into the style itself, falling back to
		// the fill colour when no stroke colour is set.
		if(brushTypeOnly == EnumBrushTypeOnly.stroke) {
			style.brushType=EnumBrushType.stroke;
			style.strokeColor=style.strokeColor!=null?style.strokeColor:style.color;
		}
		// The context is saved here and restored at the end, bracketing the style and transform
		// set below.
		ctx.OnShapeSave();
		
		this.setContext(ctx,style);
		
		 // 设置transform
		 this.setTransform(ctx);

		ctx.OnShapeBeginPath();
		this.buildPath(ctx, style);
		
		// Stroke-only shapes keep an open path, so a polyline is not joined back to its start.
		if(brushTypeOnly != EnumBrushTypeOnly.stroke) {
			 ctx.OnShapeClosePath();
			 }

	    // Both means fill and stroke, or fill alone for a zero line width. Stroke draws nothing
	    // for a zero width, and any other brush type fills.
	    switch (style.brushType) {
	    case both:
	    	if (style.lineWidth > 0) {
		          ctx.OnShapeFillStroke();
		        } else {
		          ctx.OnShapeFill();
		        }
	    	
	      break;		
	    case stroke:
	        if (style.lineWidth > 0) {
	          ctx.OnShapeStroke();
	        }
		      break;	    	
	    	
	      default:
	        ctx.OnShapeFill();
	    }
	    drawText(ctx,style, options.style());
	     ctx.OnShapeRestore();
	}

	public void setContext(CtxCallback ctx,Style style) {
		ctx.OnShapeSetContext( style);
	}
	
	public void setContextAndColorText(CtxCallback ctx,Style style)
	{
		// Sets the text colour from style.color before applying the rest of the style.
		ctx.OnShapeSetTextColor(style.color);
		setContext(ctx,style);
	}
	
	public void drift(float dx, float dy) {
		// Moves the shape by shifting its options position, leaving the style coordinates alone.
		options.position.x += dx;
		options.position.y += dy;
	}
	protected float[] getTansform(float x,float y)
	{
		float []originPos={x,y};
		if (needTransform && transform != null) {
			float []invTransform = Matrix.invert(transform);
			if(invTransform!=null)
			{
				originPos =Matrix.mulVector(originPos,invTransform,new float[]{x,y,1});
				if (x == originPos[0] && y == originPos[1]) {
				 // 对于位置变换前后都是 (x, y) 的情况（例如宽高都为 0 的矩形），
				 // 说明该方向上缩放系数为 0，逆变换不存在。
				 updateNeedTransform();
				}
			}
   
		}
		return originPos;
	}

	// 可计算出包围盒的组装型图形重写该方法
	public Boolean isCover(CtxCallback ctx, float x,float y) {
		// Only a point inside the box, edges included, goes on to Area.isInside, which skips the
		// exact test for distant points. The box comes from the normal style and is computed once,
		// then cached on it.
		float[] originPos = getTansform(x,y);
		x = originPos[0];
		y = originPos[1];
		
		 // Rect Area 直接按Rect来算
		ZRect rect = options.style().__rect;
        if (rect==null) {
            Style style = options.style();
            {
                 rect = this.getRect(ctx,style);
                 style.__rect=rect;
                 rect=style.__rect;
            }
         }
        if(x >= rect.x
                && x <= (rect.x + rect.width)
                && y >= rect.y
                && y <= (rect.y + rect.height))
        {
        	return Area.isInside(ctx,this, options.style(), x, y);
        }
        return false;
       
	}
	
	
	
	
	
	
	
	
	/**text@start**/
	public void drawText(CtxCallback ctx,Style style,Style normalStyle) {
		// The text colour falls back from textColor to color, then to strokeColor.
		if (style.text!=null&&style.text!="") {
	    ZColor textColor = style.textColor;
	    if (textColor == null) {
	      textColor = style.color;
	      if (textColor == null) {// 都没定义，使用strokeColor
	        textColor = style.strokeColor;
	      }
	    }
	    ctx.OnShapeSetTextColor(textColor);
	    // Gap between the box and the label: 10 for box positions, 6 at line ends.
	    int dd = 10;
	    
	    EnumTextAlign al = EnumTextAlign.center;
	    EnumTextBaseline bl = EnumTextBaseline.middle;
	    // 只有shape自己才知道自己的rect是什么
	    Float  tx =null,ty=null;
	    
	    // 优先使用 style 的 textPosition，其次是 options.style() 的，默认为 top
	    EnumTextPosition none=EnumTextPosition.none;
	    // The drawing style's position wins, then the normal style's, then top.
	    EnumTextPosition textPosition = (style.textPosition != EnumTextPosition.none) ? style.textPosition : ((options.style().textPosition != EnumTextPosition.none) ? options.style().textPosition : EnumTextPosition.top);
	    switch (textPosition) {
	      case inside:
	      case left:
	      case right:
	      case top:
	      case bottom:{
            // Box positions use the normal style's box when one is given, so a highlighted shape
            // keeps its label in place.
            ZRect rect = normalStyle != null ? normalStyle.__rect : style.__rect;
            if(rect==null) {
            	rect = this.getRect(ctx,normalStyle != null ? normalStyle : style);
            }
	        switch (textPosition) {
	          case inside:
	            tx = rect.x + rect.width / 2;
	            ty = rect.y + rect.height / 2;
	            al = EnumTextAlign.center;
	            bl = EnumTextBaseline.middle;
	            // Text in the fill colour inside a filled shape would match the fill, so it is
	            // drawn white instead.
	            if (style.brushType!=EnumBrushType.stroke && textColor == style.color) {
	              // 之所以对比textColor，是为了提供额外可能

	              ctx.OnShapeSetTextColor(new ZColor("#ffffff"));
	            }
	            break;
	          case left:     tx = rect.x-dd;                        ty = rect.y + rect.height / 2; al = EnumTextAlign.end;             bl = EnumTextBaseline.middle;  break;
	          case right:    tx = rect.x + rect.width+dd;           ty = rect.y + rect.height / 2; al = EnumTextAlign.start;           bl = EnumTextBaseline.middle;  break;
	          case top:      tx = rect.x + rect.width / 2;          ty = rect.y-dd;                al = EnumTextAlign.center;          bl = EnumTextBaseline.bottom;  break;
	          case bottom:   tx = rect.x + rect.width / 2;          ty = rect.y + rect.height+dd; al = EnumTextAlign.center;          bl = EnumTextBaseline.top;     break;
	          default:
	        	  break;
	        }
            break;
	      }

	      case start:
	      case end:{
	        // 线型，仅适合 both 和 stroke 类型
	        float xStart = 0;
	        float yStart = 0;
	        float xEnd = 0;
	        float yEnd = 0;
	        
	        // Endpoint labels take the first or last two points of a point list and return without
	        // drawing when there are fewer than two. Other styles use xStart to yEnd, with
	        // negatives clamped to 0.
	        if ((style instanceof StyleWithPointList) && ((StyleWithPointList)style).pointList!=null) {
	        	ArrayList<Position> pointList = ((StyleWithPointList)style).pointList;
	        if(pointList.size()<2) return;
	          int length = pointList.size();
	          switch (textPosition) {
	            case start:
	              xStart = pointList.get(0).x;
	              yStart = pointList.get(0).y;
	              xEnd = pointList.get(1).x;
	              yEnd = pointList.get(1).y;
	              break;
	            case end:
	              xStart = pointList.get(length - 2).x;
	              yStart = pointList.get(length - 2).y;
	              xEnd = pointList.get(length - 1).x;
	              yEnd = pointList.get(length - 1).y;
	              break;
	            default:
	            	break;
	          }
	        }
	        else {
	          // link
	          xStart = style.xStart > 0 ? style.xStart : 0;
	          xEnd = style.xEnd > 0 ? style.xEnd : 0;
	          yStart = style.yStart > 0 ? style.yStart : 0;
	          yEnd = style.yEnd > 0 ? style.yEnd : 0;
	        }
	        
	        // Alignment and baseline put the label beyond the line's end, away from its other
	        // point. Example: a start at x 0 heading toward x 100 gets end alignment, and the
	        // offset of 6 below moves tx to -6.
	        switch (textPosition) {
	          case start:
	            if (xStart < xEnd) {
	              al = EnumTextAlign.end;
	            }
	            else {
	              al = EnumTextAlign.start;
	            }
	            if (yStart < yEnd) {
	              bl = EnumTextBaseline.bottom;
	            }
	            else {
	              bl = EnumTextBaseline.top;
	            }
	            tx = xStart;
	            ty = yStart;
	            break;
	          case end:
	            if (xStart < xEnd) {
	              al = EnumTextAlign.start;
	            }
	            else {
	              al = EnumTextAlign.end;
	            }
	            if (yStart < yEnd) {
	              bl = EnumTextBaseline.top;
	            }
	            else {
	              bl = EnumTextBaseline.bottom;
	            }
	            tx = xEnd;
	            ty = yEnd;
	            break;
	          default:
	        	  break;
	        }
	        // 按对齐方式将文字从端点处偏移
	        dd -= 4;
	        // On a vertical or horizontal segment, the flat axis is centred instead of offset.
	        if (xStart != xEnd) {
	            tx -= (al == EnumTextAlign.end ? dd : -dd);
	        }
	        else {
	          al = EnumTextAlign.center;
	        }
	        if (yStart != yEnd) {
	            ty -= (bl == EnumTextBaseline.bottom ? dd : -dd);
	        }
	        else {
	          bl = EnumTextBaseline.middle;
	        }
	        
            break;
	      }  
	      case specific: {
	          // Specific positions use textX and textY, with negatives clamped to 0.
	          tx = style.textX > 0 ? style.textX : 0;
	          ty = style.textY > 0 ? style.textY : 0;
	          al = EnumTextAlign.start;
	          bl = EnumTextBaseline.middle;

	          break;
	        }
	    }
	    
	    // An explicit textAlign or textBaseline on the style overrides the computed one. A
	    // position not handled above leaves tx null, and nothing is drawn.
	    if (tx!=null&&ty!=null) {
	      _fillText(
	    	ctx, 
	        style.text,
	        tx,
	        ty,
	        style.textFont,
	        style.textAlign != EnumTextAlign.none ? style.textAlign : al,
	        style.textBaseline != EnumTextBaseline.none ? style.textBaseline : bl
	      );
	    }
		}
	}

	/**text@end**/
	public Boolean isSilent() {
		// Silent when the shape is neither hoverable nor draggable and has no move or click
		// handler.
		return !options.hoverable && !options.draggable && onmousemove == null
		&& onclick == null;
	}
	public int __aniCount=0;
	public ShapeBase __startClip=null;
	public int __renderidx = 0;
	public Boolean __stopClip = false;
	public Boolean __dirty = true;
	public Storage _storage=null;
	/**
	 * Set by the constructor from options.id or a random UUID.
	 */
	public String id="";
	
	public HashMap<String, Object> _echartsData = null;	
	public Object hover_connect_parameter=null;
}
