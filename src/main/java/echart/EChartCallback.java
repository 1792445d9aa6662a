/*
 * Defines what chart code asks of its host: canvas size, series colors, text metrics and the
 * animated shape count; adding, removing and changing shapes; tooltips; animation; refresh,
 * render, clear and dispose; and event registration.
 */
package echart;

import com.tz.model.TZComponentDesign;

import zrender.EVENT;
import zrender.animation.Animation;
import zrender.shape.ShapeBase;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.Font;
import zrender.tool.ZColor;

public interface EChartCallback
{
	float OnGetWidth();
	float OnGetHeight();
	ZColor OnGetColor(int dataIndex);
	float OnGetTextWidth(String text,Font textFont);
	Float[] OnGetTextHeight(String text,Font textFont);
	int OnGetAnimationShapeCount();
	
	void OnAddShape(ShapeBase shape);
	void OnAddHoverShape(ShapeBase shape);
	void OnDelShape(ShapeBase shape);
	void OnModShape(String id);
	
	void OnSetTooltip(ecConfigCore.Tooltip tooltip);
	void OnShowTooltip(
			String TooltipHTML,
			float tx,
			float ty,
			float tw,
			Float[] LabelFontColorList);
	void OnHideTooltip();

	/**
	 * Returns an Animation.Deferred for animating property key of the shape with the given id;
	 * loop is a boxed Boolean, so it may be null.
	 */
	Animation.Deferred OnAnimate(String id,String key,Boolean loop);
	void OnClearAnimation();
	
	void OnRefresh();
	void OnRefreshHover();
	void OnClear();
	void OnRender();

	void OnDispose();
	
	void on(EVENT eventType,DispatcherHandlerCallback handler);
	TZComponentDesign.EnumComponentType OnGetChartType();
}
