/*
 * Builds the entry animations that move chart shapes from a starting geometry to their final one.
 * Each method follows the same order: save the target values from the new shape's style, write the
 * start values into that style, add the shape through the callback, and then start a track that
 * moves the style back to the saved targets. The start values come from the old shape when one is
 * given; otherwise each method derives a collapsed or offset start of its own.
 */
package echart.util;

import echart.EChartCallback;
import echart.util.shape.GaugePointer;
import echart.util.shape.GaugePointerStyle;
import echart.util.shape.HalfSmoothPolygon;
import echart.util.shape.HalfSmoothPolygonOptions;
import echart.util.shape.Icon;
import echart.util.shape.IconStyle;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.animation.EnumEasingType;
import zrender.animation.TrackValue;
import zrender.shape.BrokenLine;
import zrender.shape.EnumOrient;
import zrender.shape.EnumTextAlign;
import zrender.shape.Polygon;
import zrender.shape.Position;
import zrender.shape.Rotation;
import zrender.shape.Scale;
import zrender.shape.Sector;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.StyleWithPointList;
import zrender.shape.StyleWithR0;
import zrender.shape.StyleWithWidthHeight;
import zrender.shape.ZBrokenLineOptions;
import zrender.shape.ZPolygonStyle;
import zrender.shape.ZRect;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZSectorStyle;

public class ecAnimation {
	/**
	 * Animates a shape's point list. The shape is drawn from the old point list, and a
	 * two-dimensional track carries it to the new list.
	 */
	public static void pointList(EChartCallback zr, ShapeBase oldShape, ShapeBase newShape, int duration, EnumEasingType easing){
		StyleWithPointList newStyle = (StyleWithPointList)newShape.options.style();
		ArrayList<Position> newPointList = newStyle.pointList;
		int newPointListLen = newPointList.size();
		ArrayList<Position> oldPointList;
		// With no old shape, the start is the new line flattened onto its first point. For new
		// points (0,10),(5,20),(10,30) and no vertical orient, the start is (0,10),(5,10),(10,10).
		// At least one new point is required because get(0) is read.
		if(oldShape == null){
			oldPointList = new ArrayList<Position>();
			EnumOrient orient = EnumOrient.none;
			if(newShape instanceof BrokenLine){
				orient = ((ZBrokenLineOptions)newShape.options)._orient;
			}else if(newShape instanceof HalfSmoothPolygon){
				orient = ((HalfSmoothPolygonOptions)newShape.options)._orient;
			}
	
			// Any orient other than vertical, including none, flattens to a shared y; vertical
			// flattens to a shared x.
			if(orient != EnumOrient.vertical){
				float y = newPointList.get(0).y;
				for(int i = 0; i < newPointListLen; i++){
					oldPointList.add(new Position(newPointList.get(i).x,y));
				}
			}else{
				float x = newPointList.get(0).x;
				for(int i = 0; i < newPointListLen; i++){
					oldPointList.add(new Position(x, newPointList.get(i).y));
				}
			}
		}else{
			oldPointList = ((StyleWithPointList)oldShape.options.style()).pointList;
		}
		
	     
		// Makes the start list the same length as the target, so the track pairs points one to
		// one. The list is changed in place, which includes the old shape's own list when one is
		// given.
		int oldPointListLen = oldPointList.size();
		if(oldPointListLen == newPointListLen){
			newStyle.pointList = oldPointList; 
		}else if(oldPointListLen < newPointListLen){
			// Extra target points are appended as they are, so they start at their final positions
			// and do not move.
			for(int i = oldPointListLen ; i < newPointListLen; i++){
				oldPointList.add(newPointList.get(i));
			}
			newStyle.pointList =oldPointList;
		}else{
			// Surplus start points are dropped from the end.
			while (oldPointList.size() > newPointListLen)
		        oldPointList.remove(oldPointList.size() - 1);
			
			newStyle.pointList = oldPointList;
		}
		
		zr.OnAddShape(newShape);	
		
		HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
		TrackValue tv = new TrackValue();
		tv.dim = 2;
		// The track target is the new list captured before newStyle.pointList was replaced.
		tv.ar_position = newPointList;
		
		dict.put(EnumAnimationPropName.style_pointList, tv);
		zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
			.start_track_to_clip(easing);
		
	}

	/**
	 * Tweens x, y, width and height from the old rectangle, or from a collapsed bar, to the new
	 * ones.
	 */
	public static void rectangle(EChartCallback zr, ShapeBase oldShape, ShapeBase newShape, int duration, EnumEasingType easing){
		StyleWithWidthHeight newStyle = (StyleWithWidthHeight)newShape.options.style();
		float oldX, oldY, oldWidth, oldHeight;
		if(oldShape == null){
			EnumOrient orient = ((ZRectangleOptions)newShape.options)._orient;
			oldX = newStyle.x;
			// A vertical bar starts as a zero-height strip at its bottom edge and grows upward.
			// For y=40 and height=60, it starts at y=100 with height 0 and ends at y=40 with
			// height 60. Any other bar starts with zero width at its left x.
			oldY = orient == EnumOrient.vertical ? newStyle.y + newStyle.height : newStyle.y;
			oldWidth = orient == EnumOrient.vertical ? newStyle.width : 0.0f;
			oldHeight = orient != EnumOrient.vertical ? newStyle.height : 0.0f;

		}else{
			StyleWithWidthHeight style = (StyleWithWidthHeight)oldShape.options.style();
			oldX = style.x;
			oldY = style.y;
			oldWidth = style.width;
			oldHeight = style.height;
		}
		
		float newX = newStyle.x;
		float newY = newStyle.y;
		float newWidth = newStyle.width;
		float newHeight = newStyle.height;

		// The start values are written before OnAddShape so that the shape is first drawn
		// collapsed.
		newStyle.x = oldX;
		newStyle.y = oldY;
		newStyle.width = oldWidth;
		newStyle.height = oldHeight;
		
		zr.OnAddShape(newShape);	
		
		HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
		dict.put(EnumAnimationPropName.style_x, new TrackValue(0, newX));
		dict.put(EnumAnimationPropName.style_y, new TrackValue(0, newY));
		dict.put(EnumAnimationPropName.style_width, new TrackValue(0, newWidth));
		dict.put(EnumAnimationPropName.style_height, new TrackValue(0, newHeight));
		zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
			.start_track_to_clip(easing);
	
	}
	
	/**
	 * Grows a ring or sector from a zero size.
	 */
	public static void ring(EChartCallback zr, ShapeBase oldShape, ShapeBase newShape, int duration, EnumEasingType easing){
		StyleWithR0 newStyle = (StyleWithR0)newShape.options.style();
		
		float x = newStyle.x;
	    float y = newStyle.y;
	    float r0 = newStyle.r0;
	    float r = newStyle.r;
	    
	    // In r mode the inner radius starts equal to the outer radius, so the band has no
	    // thickness, and r0 is tweened back to its saved value.
	    if(newShape instanceof Sector && ((Sector)newShape)._animationAdd == Sector.EnumSectorAminationAdd.r){
	        newStyle.r0 = newStyle.r;
	        zr.OnAddShape(newShape);
	        HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
			dict.put(EnumAnimationPropName.style_r0, new TrackValue(0, r0));
			zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
				.start_track_to_clip(easing);
		        
	    }else{
	        newStyle.r0 = 0;
	        newStyle.r = 0;
	        	        
	        // The shape starts turned a full turn (2π) about the centre (x, y), and that rotation
	        // unwinds to 0 while both radii grow from 0.
	        newShape.rotation = new Rotation(6.2831855f, x, y);
	        zr.OnAddShape(newShape);
	        HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
			dict.put(EnumAnimationPropName.style_r, new TrackValue(0, r));
			dict.put(EnumAnimationPropName.style_r0, new TrackValue(0, r0));
			zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
				.start_track_to_clip(easing);
			
	        HashMap<EnumAnimationPropName, TrackValue> dict2 = new HashMap<EnumAnimationPropName, TrackValue>();
			dict2.put(EnumAnimationPropName.rotation, new TrackValue(0, 0.0f));
			// Integer division makes the rotation track shorter than the radius track. For a
			// duration of 1000 it runs 1000/3*2 = 666.
			zr.OnAnimate(newShape.id, "", false).when_add_track(duration / 3 * 2, dict2)
				.start_track_to_clip(easing);
			
	    }
	}
	
	/**
	 * Opens a sector by its angles, or in r mode by its inner radius.
	 */
	public static void sector(EChartCallback zr, Sector oldShape, Sector newShape, int duration, EnumEasingType easing){
		ZSectorStyle newStyle = (ZSectorStyle)newShape.options.style();
		
		float oldStartAngle = 0.0f,oldEndAngel = 0.0f,oldR0 = 0.0f;
	    if(oldShape == null){
	        // Without an old sector, both angles start at the new startAngle, so the sweep opens
	        // from zero width.
	        if(newShape._animationAdd != Sector.EnumSectorAminationAdd.r){
	        	oldStartAngle = newStyle.startAngle;
	            oldEndAngel = newStyle.startAngle;
	        }else{
	            oldR0 = newStyle.r;
	        }
	    }else{
	    	ZSectorStyle style = (ZSectorStyle)oldShape.options.style();
	        if(newShape._animationAdd != Sector.EnumSectorAminationAdd.r){
	        	oldStartAngle = style.startAngle;
	            oldEndAngel = style.endAngle;
	        }
	        else{
	            // In r mode the start inner radius is the old sector's outer radius r, not its r0.
	            oldR0 = style.r;
	        }
	    }
	    
	    float startAngle = newStyle.startAngle;
	    float endAngle = newStyle.endAngle;
	    float r0 = newStyle.r0;
	    
	    // Here the shape is added before the start values are written into its style.
	    zr.OnAddShape(newShape);
	    
	    if(newShape._animationAdd != Sector.EnumSectorAminationAdd.r){
	    	
	    	newStyle.startAngle = oldStartAngle;
	        newStyle.endAngle = oldEndAngel;
	        
	        HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
			dict.put(EnumAnimationPropName.style_startAngle, new TrackValue(0, startAngle));
			dict.put(EnumAnimationPropName.style_endAngle, new TrackValue(0, endAngle));
			zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
				.start_track_to_clip(easing);
	    }else{
	    	newStyle.r0 = oldR0;
	    	
	    	HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
			dict.put(EnumAnimationPropName.style_r0, new TrackValue(0, r0));
			zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
				.start_track_to_clip(easing);	
	    }
	     
	}
	
	/**
	 * Slides a label from its old position, or from a 100-unit offset, to its new x and y.
	 */
	public static void text(EChartCallback zr, ShapeBase oldShape, ShapeBase newShape, int duration, EnumEasingType easing){
		Style newStyle = newShape.options.style();
		
		float oldX, oldY;
	    if(oldShape == null){
	        // A left-aligned label with no old shape starts 100 units to the right. Every other
	        // alignment starts 100 units to the left.
	        if(newStyle.textAlign == EnumTextAlign.left){
	            oldX = newStyle.x + 100;
	        }else{
	            oldX = newStyle.x - 100;
	        }
	        oldY = newStyle.y;
	    }else{
	        Style style = oldShape.options.style();
	        oldX = style.x;
	        oldY = style.y;
	    }
	    
	    float x = newStyle.x;
	    float y = newStyle.y;
	    
	    newStyle.x = oldX;
	    newStyle.y = oldY;
	    
	    zr.OnAddShape(newShape);
	    
	    HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
		dict.put(EnumAnimationPropName.style_x, new TrackValue(0, x));
		dict.put(EnumAnimationPropName.style_y, new TrackValue(0, y));
		zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
			.start_track_to_clip(easing);
	}
	
	/**
	 * Swings a gauge needle to its new angle. The start is the old needle's angle, or the dial's
	 * startAngle for a new needle.
	 */
	public static void gaugePointer(EChartCallback zr, GaugePointer oldShape, GaugePointer newShape, int duration, EnumEasingType easing){
		GaugePointerStyle newStyle = (GaugePointerStyle)newShape.options.style();
		float oldAngle;
	    if(oldShape == null){
	        oldAngle = newStyle.startAngle;
	    }else{
	        GaugePointerStyle style = (GaugePointerStyle)oldShape.options.style();
	        oldAngle = style.angle;
	    }
	    
	    float angle = newStyle.angle;
	    newStyle.angle = oldAngle;
	    
	    zr.OnAddShape(newShape);
	    
	    HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
		dict.put(EnumAnimationPropName.style_angle, new TrackValue(0, angle));
		zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
			.start_track_to_clip(easing);
	}
	
	/**
	 * Zooms a polygon up from one tenth of its size. The scale starts about the style's x and y
	 * and ends at 1 about the centre of the bounding rectangle. A null new shape does nothing.
	 */
	public static void polygon(EChartCallback zr, Polygon oldShape, Polygon newShape, int duration, EnumEasingType easing){
		if(newShape != null){
			 ZPolygonStyle style = (ZPolygonStyle)newShape.options.style();
		     ZRect rect = newShape.getRect(null, style);
		     float x = rect.x + rect.width / 2;
		     float y =  rect.y + rect.height / 2;
		     Scale startScale = new Scale();
		     startScale.x_ratio = 0.1f;
		     startScale.y_ratio = 0.1f;
		     startScale.x = style.x;
		     startScale.y = style.y;
		     newShape.scale = startScale;
		     zr.OnAddShape(newShape);
		     		     
		     Scale endScale = new Scale();
		     endScale.x_ratio = 1f;
		     endScale.y_ratio = 1f;
		     endScale.x = x;
		     endScale.y = y;
		     TrackValue tv = new TrackValue();
		     tv.dim = 1;
		     tv.scale = endScale;
		     
		     HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
		     dict.put(EnumAnimationPropName.scale, tv);
		     // A None easing is replaced with QuinticOut for this zoom.
		     zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
		     	.start_track_to_clip(easing == EnumEasingType.None ? EnumEasingType.QuinticOut : easing);
		}
	}
	
	/**
	 * A new icon grows from a zero scale to full size about its style's x and y. An icon that
	 * replaces an old one is tweened like a rectangle instead.
	 */
	public static void icon(EChartCallback zr, Icon oldShape, Icon newShape, int duration, EnumEasingType easing){
		if(oldShape == null){
			IconStyle style = (IconStyle)newShape.options.style();
			Scale startScale = new Scale();
		    startScale.x_ratio = 0.0f;
		    startScale.y_ratio = 0.0f;
		    startScale.x = style.x;
		    startScale.y = style.y;
		    newShape.scale = startScale;
		    zr.OnAddShape(newShape);
		    		     
		    Scale endScale = new Scale();
		    endScale.x_ratio = 1.0f;
		    endScale.y_ratio = 1.0f;
		    endScale.x = style.x;
		    endScale.y = style.y;
		    TrackValue tv = new TrackValue();
		    tv.dim = 1;
		    tv.scale = endScale;
		  
		    HashMap<EnumAnimationPropName, TrackValue> dict = new HashMap<EnumAnimationPropName, TrackValue>();
		    dict.put(EnumAnimationPropName.scale, tv);
		    zr.OnAnimate(newShape.id, "", false).when_add_track(duration, dict)
		     	.start_track_to_clip(easing == EnumEasingType.None ? EnumEasingType.QuinticOut : easing);
		
		}else{
			rectangle(zr, oldShape, newShape, duration, easing);
		}
	}
}
