/*
 * Connects the EChart model to the renderer and the hosting TZChartControl: it passes shape,
 * animation and event calls to ZRender and sends size, refresh and tooltip calls to the control.
 * It also holds the color palette from the last option so chart colors can be looked up by index.
 */
package tz;

import com.tz.model.TZComponentDesign;

import echart.EChartCallback;
import echart.ecConfigCore;

import java.util.ArrayList;

import zrender.EVENT;
import zrender.ZRender;
import zrender.animation.Animation;
import zrender.shape.ShapeBase;
import zrender.tool.Area;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.Font;
import zrender.tool.ZColor;

public class TZEChartImp implements EChartCallback {
	public ZRender _zrender;

	//用以临时储存设置的颜色;
	private ArrayList<ZColor> _color = null;
	
	public TZEChartImp(ZRender zrender, TZChartControl control) {
		_zrender = zrender;
		_control = control;
	}
	
	public TZChartControl _control;
	
	/**
	 * A null list leaves the earlier palette in place; otherwise each string is parsed into a
	 * ZColor in order, replacing the old list.
	 */
	public void SetColor(ArrayList<String> color) {
		if (color != null) {
			_color = new ArrayList<ZColor>();
			for (String s : color) {
				ZColor c = new ZColor(s);
				_color.add(c);
			}
		}
	}

	@Override
	public void OnClear() {
		_zrender.clear();
	}

	@Override
	public Animation.Deferred OnAnimate(String shapeId, String path, Boolean loop) {
		return _zrender.animate(shapeId, path, loop);
	}

	@Override
	public void OnClearAnimation() {
		_zrender.clearAnimation();
	}

	/**
	 * Only drops the renderer reference, so any later callback that uses _zrender will throw.
	 */
	@Override
	public void OnDispose() {
		_zrender = null;
	}

	@Override
	public void OnRefresh() {
		_control.AnimationRefresh();
	}
	
	@Override
	public void OnRefreshHover() {
		_control.RefreshHover();
	}
	
	/**
	 * Rendering and refreshing both go to the control's dirty-layer invalidation.
	 */
	@Override
	public void OnRender() {
		_control.AnimationRefresh();
	}
	
	@Override
	public int OnGetAnimationShapeCount() {
		return _zrender.animatingShapes.size();
	}

	@Override
	public void OnAddShape(ShapeBase shape) {
		_zrender.addShape(shape);
	}
	
	@Override
	public void OnAddHoverShape(ShapeBase shape) {
		_zrender.addHoverShape(shape);
	}

	@Override
	public void OnDelShape(ShapeBase shape) {
		_zrender.delShape(shape);
	}

	
	@Override
	public void OnModShape(String shape_id) {
		_zrender.modShape(shape_id);
	}

	@Override
	public float OnGetWidth() {
		return _control.TZGetWidth();
	}

	@Override
	public float OnGetHeight() {
		return _control.TZGetHeight();
	}

	@Override
	public float OnGetTextWidth(String text, Font font) {
		// Text is measured through the painter's callback, with no canvas passed in.
		return Area.getTextWidth(null, text, font, _zrender.painter._callback);

	}

	@Override
	public Float[] OnGetTextHeight(String text, Font font) {
		return Area.getTextHeight(null, text, font, _zrender.painter._callback);

	}

	@Override
	public ZColor OnGetColor(int index) {
		// Looks up the color through ZColor.getColor by index; before SetColor gets a non-null
		// list, the palette passed is null.
		return ZColor.getColor(index, _color);
	}

	@Override
	public void OnSetTooltip(ecConfigCore.Tooltip tooltip) {
		_control.SetTooltip(tooltip);
	}

	@Override
	public void OnShowTooltip(String text, float x, float y, float width, Float[] height) {
		_control.ShowTooltip(text, x, y, width, height);
	}

	@Override
	public void OnHideTooltip(){
		_control.HideTooltip();
	}
	@Override
	public TZComponentDesign.EnumComponentType OnGetChartType(){
		return _control.OnGetChartType();
	}

	@Override
	public void on(EVENT eventName, DispatcherHandlerCallback eventHandler){
		_zrender.on(eventName, eventHandler);
	}
}
