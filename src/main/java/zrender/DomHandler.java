/*
 * Turns raw mouse and touch input into shape-level events. mousemove stores the pointer position,
 * may start a drag, then hands this object to storage.iterShape; the subclass's OnIterateShape
 * hit-tests each shape and sets _hasfound and _lastHover. After the scan, mousemove clears hover
 * when nothing was hit, moves the dragged shape, picks the cursor and refreshes the hover layer.
 * The other mouse methods act on the _lastHover left by the latest move. Touch methods first
 * locate a shape at the touch point, then reuse the mouse methods. Subclasses supply event
 * dispatch and the drag and hover hooks.
 */
package zrender;

import java.util.Date;

import zrender.shape.ShapeBase;
import zrender.tool.Dispatcher;
import zrender.tool.EventPacket;

public abstract class DomHandler extends Dispatcher implements StorageCallback {

	public Storage storage;
	public Painter painter;

	protected float _mouseX;
	protected float _mouseY;
	/**
	 * Pointer position from the previous mousemove; mousemove subtracts it from the current one to
	 * get the drag distance.
	 */
	protected float _lastX;
	protected float _lastY;

	/**
	 * Cleared at the start of each mousemove scan and set by OnIterateShape when a shape is hit.
	 */
	protected Boolean _hasfound = false;
	protected ShapeBase _lastHover = null;
	/**
	 * Shape that was hovered when the button went down; a drag can only start on this same shape.
	 */
	protected ShapeBase _mouseDownTarget = null;
	protected ShapeBase _draggingTarget = null;

	protected Boolean _isMouseDown = false;
	protected Boolean _isDragging = false;
	/**
	 * Event of the current scan, kept here because the iterShape callback receives only the shape.
	 */
	protected EventX _event;
	/**
	 * Time of the last press; it is compared with a shape's dragEnableTime before a drag may
	 * start.
	 */
	protected Date _lastMouseDownMoment;
	protected Date _lastTouchMoment;
	public CtxCallback _ctx;
	public DomHandlerCallback _callback;
	/**
	 * Button of the previous press; mousedown reads it before overwriting it.
	 */
	protected int _lastDownButton;

	/**
	 * 修正解决系统兼容性或其他CallBack无法处理的问题
	 *
	 * @param eventTool
	 *            {EventX} param
	 */

	protected EventX _zrenderEventFixed(EventX eventTool) {
		return _zrenderEventFixed(eventTool, null);
	}

	protected abstract EventX _zrenderEventFixed(EventX eventTool, Boolean isTouch);

	/**
	 * 拖拽敏捷相应的问题
	 *
	 * @param eventTool
	 *            {EventX} param
	 */
	protected abstract void _mobildFindFixed(EventX eventTool);

	protected void _dispatchAgency(ShapeBase targetShape, EVENT eventName, EventX event) {
		_dispatchAgency(targetShape, eventName, event, null);
	}

	protected abstract void _dispatchAgency(ShapeBase targetShape, EVENT eventName, EventX event, ShapeBase draggedShape);

	/**
	 * 非绘画依赖的事件触发【统一在dom-handler中处理】
	 */
	@Override
	public abstract Boolean OnIterateShape(ShapeBase ss);

	/**
	 * 拖拽开始
	 */
	protected abstract void _processDragStart(EventX eventTool);

	/**
	 * 拖拽进入目标元素
	 */
	protected abstract void _processDragEnter(EventX eventTool);

	/**
	 * 拖拽在目标元素上移动时
	 */
	protected abstract void _processDragOver(EventX eventTool);

	/**
	 * 拖拽离开目标元素
	 */
	protected abstract void _processDragLeave(EventX eventTool);

	/**
	 * 拖拽落在目标元素
	 */
	protected abstract void _processDrop(EventX eventTool);

	/**
	 * 拖拽结束
	 */
	protected abstract void _processDragEnd(EventX eventTool);

	/**
	 * 鼠标移动到某个图形上方
	 */
	protected abstract void _processOverShape(EventX eventTool);

	/**
	 * 鼠标离开某个图像区域
	 */
	protected abstract void _processOutShape(EventX eventTool);

	/**
	 * 调整大小
	 *
	 */
	public void resize(EventX eventTool) {
		// Hover and press state are reset, so the next mousemove resolves the hovered shape again.
		_lastHover = null;
		_isMouseDown = false;
		EventPacket ep = new EventPacket();
		ep.eventx = eventTool;
		dispatch(EVENT.RESIZE, ep);
	}

	/**
	 * 单击
	 *
	 */
	public void click(EventX eventTool) {
		EventX _eventTool = _zrenderEventFixed(eventTool, false);
		ShapeBase _lastHoverBak = _lastHover;
		// A null _lastHover still dispatches, which sends the click with no target shape; a
		// hovered shape must be clickable.
		if (_lastHoverBak == null || (_lastHoverBak != null && _lastHoverBak.options.clickable)) {
			_dispatchAgency(_lastHover, EVENT.CLICK, _eventTool);
		}
		// Re-runs the move logic at the click position so hover and cursor match it.
		mousemove(_eventTool);
	}

	/**
	 * 鼠标滚轮
	 *
	 */
	public void mousewheel(EventX eventTool) {
		EventX _eventTool = _zrenderEventFixed(eventTool);
		_dispatchAgency(_lastHover, EVENT.MOUSEWHEEL, _eventTool);
		mousemove(_eventTool);
	}

	/**
	 * 鼠标移动
	 *
	 */
    public void mousemove(EventX eventTool) {
		// Nothing is tracked while the painter reports it is loading.
		if(painter.isLoading()){
			return;
		}
		EventX _eventTool = _zrenderEventFixed(eventTool);
		// The old position must be saved before it is overwritten. For example, last (100,50) and
		// now (104,47) gives a drift of (4,-3) at the drift step below.
		_lastX = _mouseX;
		_lastY = _mouseY;
		_mouseX = _eventTool.zrenderX;
		_mouseY = _eventTool.zrenderY;
		// Runs before the scan, so the drag starts on the shape hovered by the previous move.
		_processDragStart(_eventTool);
		_hasfound = false;
		_event = _eventTool;
		
		IterateOption io = new IterateOption();
		io.normal = "down";
		storage.iterShape(this, io);
		
		// Out and leave fire when no drag is active, or when the last hovered shape is not the
		// dragged one.
		if (!_hasfound) {
			if (_draggingTarget == null
					|| (_lastHover != null && _lastHover != _draggingTarget)) {
				_processOutShape(_eventTool);
				_processDragLeave(_eventTool);
			}
			_lastHover = null;
			storage.delHover();
			painter.clearHover();
		}
		// The dragged shape follows the pointer by the delta, and it is added to hover so the
		// hover layer draws it.
		if (_draggingTarget != null) {
			storage.drift(_draggingTarget.id, _mouseX - _lastX, _mouseY - _lastY);
			storage.addHover(_draggingTarget);
		}
		// 设置cursor
		String cursor = "default";
		// "move" takes priority over "pointer": a shape that is both draggable and clickable shows
		// "move".
		if (_draggingTarget != null || (_hasfound && _lastHover.options.draggable)) {
			cursor = "move";
		} else if (_hasfound && _lastHover.options.clickable) {
			cursor = "pointer";
		}
		_callback.OnSetCursor(cursor);
		_dispatchAgency(_lastHover, EVENT.MOUSEMOVE, _eventTool);
		// 把刷新放在最后
		if (_draggingTarget != null || _hasfound || storage.hasHoverShape()) {
			painter.refreshHover();
		}
	}

	/**
	 * 鼠标离开某个图形
	 *
	 */
    public void mouseout(EventX eventTool) {
		EventX _eventTool = _zrenderEventFixed(eventTool);
		// The pointer has left the surface, so the event carries the last known inside position.
		_eventTool.zrenderX = _lastX;
		_eventTool.zrenderY = _lastY;
		_callback.OnSetCursor("default");
		_isMouseDown = false;
		_processOutShape(_eventTool);
		// Leaving the surface ends any drag, just as a mouseup does.
		_processDrop(_eventTool);
		_processDragEnd(_eventTool);
		if (!painter.isLoading()) {
			painter.refreshHover();
		}
		EventPacket p = new EventPacket();
		p.eventx = _eventTool;
		dispatch(EVENT.GLOBALOUT, p);
	}

	/**
	 * 鼠标按下
	 */
	public void mousedown(EventX eventTool) {
		// When the previous press used button 2, this press only records its button and clears the
		// press target; no MOUSEDOWN is dispatched.
		if (_lastDownButton == 2) {
			_lastDownButton = eventTool.button;
			_mouseDownTarget = null;
		} else {
			_lastMouseDownMoment = new Date();
			EventX _eventTool = _zrenderEventFixed(eventTool);
			_isMouseDown = true;
			_mouseDownTarget = _lastHover;
			_dispatchAgency(_lastHover, EVENT.MOUSEDOWN, _eventTool);
			_lastDownButton = _eventTool.button;
		}
	}

	/**
	 * 鼠标弹起
	 */
	public void mouseup(EventX eventTool) {
		EventX _eventTool = _zrenderEventFixed(eventTool);
		_callback.OnSetCursor("default");
		// Press state is cleared before drop and drag end, so a later move cannot start a new
		// drag.
		_isMouseDown = false;
		_mouseDownTarget = null;
		_dispatchAgency(_lastHover, EVENT.MOUSEUP, _eventTool);
		_processDrop(_eventTool);
		_processDragEnd(_eventTool);
	}

	/**
	 * 触摸开始
	 */
	public void touchstart(EventX eventTool) {
		EventX _eventTool = _zrenderEventFixed(eventTool, true);
		_lastTouchMoment = new Date();
		// Touch has no preceding move, so the hover target is found here before mousedown captures
		// it as the press target.
		_mobildFindFixed(_eventTool);
		mousedown(_eventTool);
	}

	/**
	 * 触摸移动时
	 */
	public void touchmove(EventX eventTool) {
		EventX _eventTool = _zrenderEventFixed(eventTool,true);
		mousemove(_eventTool);
		if (_isDragging) {
		}
	}

	/**
	 * 触摸结束
	 */
	public void touchend(EventX eventTool) {
		EventX _eventTool = _zrenderEventFixed(eventTool,true);
		mouseup(_eventTool);
		// Needs touchstart to have set _lastTouchMoment. A touch shorter than 300 ms, for example
		// 120 ms, counts as a tap. The target is found again because mouseup may have cleared
		// _lastHover.
		long delta = new Date().getTime()
				- _lastTouchMoment.getTime();
		if (delta < 300) {
			_mobildFindFixed(_eventTool);
			click(_eventTool);
		}
		painter.clearHover();
	}

}
