/*
 * Concrete pointer handler that does the hit testing, drives the drag lifecycle and dispatches
 * events. OnIterateShape is the per-shape callback for storage.iterShape. A hit updates _lastHover
 * and fires out, leave, enter, over and dragover in that order. _dispatchAgency bubbles each event
 * from the target shape up through its parent groups, then broadcasts it to listeners registered
 * with on. Touch lookup repeats the scan at small offsets around the touch point.
 */
package zrender;

import java.util.Date;

import zrender.shape.Position;
import zrender.shape.ShapeBase;
import zrender.shape.ShapeGroup;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.EventPacket;

public class Handler extends DomHandler {

	
	//触摸点处无图形时，依次叠加这些偏移后重新查找
	Position[] MOBILE_TOUCH_OFFSETS = {
		new Position(10, 0),
		new Position(-20, 0),
		new Position(10, 10),
		new Position(0, -20)
	};

	/**
	 * 非绘画依赖的事件触发【统一在dom-handler中处理】
	 */
	@Override
	public Boolean OnIterateShape(ShapeBase ss) {
		// Skipping the dragged shape lets the shape beneath it become the drop target.
		if (_draggingTarget != null && _draggingTarget.id.equals(ss.id)
				|| ss.isSilent()) {
			// 拖拽中的图形和静默图形不参与查找
			return false;
		}
		EventX eventTool = _event;
		if (ss.isCover(_ctx,_mouseX, _mouseY)) {
			if (ss.options.hoverable) {
				storage.addHover(ss);
			}
			// Each ancestor group is checked; if any group's clipShape does not cover the pointer,
			// the hit is rejected.
			ShapeGroup p = ss.parent;
			while(p != null){
				if (p.clipShape != null &&
						!p.clipShape.isCover(_ctx,_mouseX, _mouseY)) {
					// 图形不在clip的组内
					return false;
				}
				p = p.parent;
			}
			// Out and leave fire while _lastHover still holds the old shape; enter fires after the
			// switch, so each goes to the right shape.
			if (_lastHover != ss) {
				_processOutShape(eventTool);
				_processDragLeave(eventTool);
				_lastHover = ss;
				_processDragEnter(eventTool);
			}
			// Over and dragover fire on every move while the pointer stays on a shape, not only on
			// entry.
			_processOverShape(eventTool);
			_processDragOver(eventTool);
			_hasfound = true;
			return true;
		}
		return false;
	}

	//_lastX, _lastY是拖拽shape时记录差值的上一次坐标点
	public Handler(Object root, Storage storage, Painter painter,
			CtxCallback ctx, DomHandlerCallback callback) {
		this.storage = storage;
		this.painter = painter;
		this._callback = callback;
		this._ctx = ctx;
		this._mouseX = 0;
		this._mouseY = 0;
		this._lastX = 0;
		this._lastY = 0;
	}

	/**
	 * 事件绑定
	 * @param eventName 事件类型
	 * @param handler 事件主体
	 */
	public Handler on(EVENT eventName, DispatcherHandlerCallback handler) {
		// Registers the listener through Dispatcher.bind and returns this, so calls can be
		// chained.
		bind(eventName, handler, null);
		return this;
	}

	/**
	 * 事件解绑定，目前不做任何处理
	 * @param eventName 事件类型
	 * @param callback 事件主体
	 */
	public Handler un(EVENT eventName, DispatcherHandlerCallback callback) {
		return this;
	}

	/**
	 * 事件触发，参数为事件名称和参数
	 * @param eventName 事件类型
	 * @param eventArgs 参数
	 */
	public void trigger(EVENT eventName, EventX eventArgs) {
		// Event names without a case are ignored.
		switch (eventName) {
		case RESIZE:
			resize(eventArgs);
			break;
		case CLICK:
			click(eventArgs);
			break;
		case MOUSEWHEEL:
			mousewheel(eventArgs);
			break;
		case MOUSEMOVE:
			mousemove(eventArgs);
			break;
		case MOUSEDOWN:
			mousedown(eventArgs);
			break;
		case MOUSEUP:
			mouseup(eventArgs);
			break;
		case MOUSEOUT:
			mouseout(eventArgs);
			break;
		}
	}

	/**
	 * 事件舍弃 所有变量释放
	 */
	public void dispose() {
		storage = null;
		painter = null;
	}

	/**
	 * 拖拽开始
	 */
	protected void _processDragStart(EventX eventTool) {
		ShapeBase lastHoverBak = _lastHover;
		// A drag needs a press on this same draggable shape with no drag in progress. If
		// dragEnableTime is set, enough time must also have passed: with 200 ms, a move 150 ms
		// after the press does not start a drag, but one at 250 ms does.
		if (_isMouseDown && lastHoverBak != null && lastHoverBak.options.draggable
				&& (_draggingTarget == null) && (_mouseDownTarget == lastHoverBak)
				&& // 避免手抖
				(lastHoverBak.dragEnableTime == null || (new Date().getTime()
						- _lastMouseDownMoment.getTime()) >= lastHoverBak.dragEnableTime)) {
			_draggingTarget = lastHoverBak;
			_isDragging = true;
			// The shape is hidden and marked dirty, so the full refresh redraws the layer without
			// it; mousemove keeps it on the hover layer.
			_draggingTarget.options.invisible = true;
			storage.mod_set_dirty(_draggingTarget.id);
			_dispatchAgency(_draggingTarget, EVENT.DRAGSTART, eventTool);
			painter.refresh();
		}
	}

	/**
	 * 拖拽进入目标元素
	 */
	@Override
	protected void _processDragEnter(EventX eventTool) {
		if (_draggingTarget != null) {
			// Drag-phase events go to the shape under the pointer and carry the dragged shape as
			// eventPacket.dragged.
			_dispatchAgency(_lastHover, EVENT.DRAGENTER, eventTool, _draggingTarget);
		}
	}

	/**
	 * 拖拽在目标元素上移动
	 */
	@Override
	protected void _processDragOver(EventX eventTool) {
		if (_draggingTarget != null) {
			_dispatchAgency(_lastHover, EVENT.DRAGOVER, eventTool, _draggingTarget);
		}
	}

	/**
	 * 拖拽离开目标元素
	 */
	@Override
	protected void _processDragLeave(EventX eventTool) {
		if (_draggingTarget != null) {
			_dispatchAgency(_lastHover, EVENT.DRAGLEAVE, eventTool, _draggingTarget);
		}
	}

	/**
	 * 拖拽在目标元素上落下
	 */
	@Override
	protected void _processDrop(EventX eventTool) {
		if (_draggingTarget != null) {
			// Makes the dragged shape visible again and redraws before DROP is dispatched, so
			// listeners see it in place.
			_draggingTarget.options.invisible = false;
			// 恢复可见并更新视图
			storage.mod_set_dirty(_draggingTarget.id);
			painter.refresh();
			_dispatchAgency(_lastHover, EVENT.DROP, eventTool, _draggingTarget);
		}
	}

	/**
	 * 拖拽结束时候，最近的mouseover目标元素上落下
	 */
	@Override
	protected void _processDragEnd(EventX eventTool) {
		if (_draggingTarget != null) {
			// DRAGEND goes to the dragged shape itself. Drag state is cleared afterwards even when
			// no drag was active.
			_dispatchAgency(_draggingTarget, EVENT.DRAGEND, eventTool);
			// 清理下存储的上次mouseover图形
			_lastHover = null;
		}
		_isDragging = false;
		_draggingTarget = null;
	}

	/**
	 * 鼠标移动到某个图形
	 */
	@Override
	protected void _processOverShape(EventX eventTool) {
		_dispatchAgency(_lastHover, EVENT.MOUSEOVER, eventTool);
	}

	/**
	 * 鼠标离开某图形
	 */
	@Override
	protected void _processOutShape(EventX eventTool) {
		_dispatchAgency(_lastHover, EVENT.MOUSEOUT, eventTool);
	}

	/**
	 * 图形事件代理【分发、解耦】
	 * 
	 * @param targetShape 目标图形
	 * @param eventName 事件类型
	 * @param event 事件参数
	 * @param draggedShape 被拖拽的图形
	 */
	@Override
	protected void _dispatchAgency(ShapeBase targetShape, EVENT eventName, EventX event,
								   ShapeBase draggedShape){
		EventPacket eventPacket = new EventPacket();
		eventPacket.type = eventName;
		eventPacket.eventx = event;
		eventPacket.target = targetShape;
		// Listeners set cancelBubble to stop propagation.
		eventPacket.cancelBubble = false;

		ShapeBase el = targetShape;
		//沿parent向上冒泡，直到被取消
		if (draggedShape != null)
			eventPacket.dragged = draggedShape;
		while (el != null) {
			el.call_event(eventPacket);
			el = el.parent;
			// Checked after each call, so the handler that cancels still runs but its parents do
			// not.
			if (eventPacket.cancelBubble) {
				break;
			}
		}
		// With a target, the global broadcast happens only if bubbling was not cancelled. Without
		// a target, only events with no dragged shape are broadcast, so drag events over empty
		// space stay silent.
		if (targetShape != null) {
			if (!eventPacket.cancelBubble) {
				dispatch(eventName, eventPacket);
			}
		}else{
			if(draggedShape == null)
				dispatch(eventName, eventPacket);
		}

	}

	/**
	 * 拖拽敏捷相应的问题
	 * 
	 * @param eventTool 事件参数
	 */
	@Override
	protected void _mobildFindFixed(EventX eventTool) {
		// Starts with no hover so the scan result alone decides the target.
		_lastHover = null;
		_mouseX = eventTool.zrenderX;
		_mouseY = eventTool.zrenderY;
		_event = eventTool;
		IterateOption io = new IterateOption();
		io.normal = "down";
		storage.iterShape(this, io);
		if (_lastHover == null) {
			// The offsets add up, so from touch (x,y) the probes are (x+10,y), (x-10,y), (x,y+10),
			// (x,y-10); the first probe that hits stops the loop.
			int len = MOBILE_TOUCH_OFFSETS.length;
			for (int i = 0; i < len; i++) {
				Position offset = MOBILE_TOUCH_OFFSETS[i]; 
				_mouseX += offset.x;
				_mouseY += offset.y;
				storage.iterShape(this, io);
				if (_lastHover != null) {
					break;
				}
			}
		}
		// On a hit, the probe position is written back into the event so mousedown and click use
		// it.
		if (_lastHover != null) {
			eventTool.zrenderX = _mouseX;
			eventTool.zrenderY = _mouseY;
		}
	}

	/**
	 * Returns the event unchanged; isTouch is not used.
	 */
	@Override
	protected EventX _zrenderEventFixed(EventX eventTool, Boolean isTouch) {
		// 直接返回event
		return eventTool;
	}

}
