/*
 * Keeps a list of handler callbacks per event, each with a context object and a one-shot flag.
 * bind adds a persistent handler, and one adds a handler that is removed after its first dispatch.
 * unbind removes handlers by callback identity, by event, or all at once. The dispatch methods
 * call handlers in registration order and drop one-shot entries as they go. call_event separately
 * routes click and mouse-move packets to the onclick and onmousemove callbacks.
 */
package zrender.tool;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.EVENT;

public class Dispatcher
{
	private HashMap<EVENT,ArrayList<DispatcherHandler>> _handlers = new HashMap<>();

    /**
     * Single direct callbacks read by call_event; they are independent of the bound handler lists.
     */
    public ShapeEventCallback onclick,onmousemove,ondrift;

	public Dispatcher one(EVENT eventx, DispatcherHandlerCallback handler, Object context)
	{
		if(!_handlers.containsKey(eventx))
        {
            _handlers.put(eventx,new ArrayList<>());
        }
        DispatcherHandler dh = new DispatcherHandler();
        dh.h = handler;
        dh.one = true;
        dh.ctx = context;
        _handlers.get(eventx).add(dh);
		return this;
	}
	public Dispatcher bind(EVENT eventx, DispatcherHandlerCallback handler, Object context)
	{
        if(!_handlers.containsKey(eventx))
        {
            _handlers.put(eventx,new ArrayList<>());
        }
        DispatcherHandler dh = new DispatcherHandler();
        dh.h = handler;
        dh.one = false;
        dh.ctx = context;
        _handlers.get(eventx).add(dh);
		return this;
	}
	public Dispatcher unbind(EVENT event, DispatcherHandlerCallback handler)
	{
        // EVENT.NONE clears the lists of all events, whatever handler is passed.
        if (event == EVENT.NONE) {
            // 解绑所有自定义事件
            this._handlers.clear();
        }
        else if (handler!=null) {
            // Rebuilds the list without entries whose callback is the same object as handler,
            // compared by identity; entries with a null callback are kept, and an emptied list
            // removes the event's key.
            ArrayList<DispatcherHandler> _h = this._handlers.get(event);
            if (_h != null) {
                ArrayList<DispatcherHandler> newList = new ArrayList<>();
                for(DispatcherHandler h : _h)
                {
                    if (h.h == null) {
                        newList.add(h);
                    }
                    else if(h.h != handler)
                    {
                        newList.add(h);
                    }
                }
                if (newList.size() > 0) {
                    this._handlers.put(event,newList);
                } else {
                    this._handlers.remove(event);
                }
            }
        }
        else {
            // A null handler removes every handler bound to that one event.
            this._handlers.remove(event);
        }
		return this;
	}
	public Dispatcher dispatch(EVENT type, EventPacket eventPacket)
	{
        int i;
        ArrayList<DispatcherHandler> _h = this._handlers.get(type);

        if (_h!=null) {
            int len = _h.size();
            // The index advances only past persistent entries; removing a one-shot entry shifts
            // the next one into slot i, so [once A, B] calls A, removes it, then calls B at index
            // 0. len is captured up front, so handlers appended during the loop wait for the next
            // dispatch.
            for (i = 0; i < len; ) {
                // The third argument is always null here; dispatchWithContext is the variant that
                // supplies it.
                _h.get(i).h.OnDispatch(_h.get(i).ctx,eventPacket,null);
                if (_h.get(i).one) {
                    _h.remove(i);
                    len--;
                } else {
                    i++;
                }
            }
        }
		return this;
	}
	public Dispatcher dispatchWithContext(EVENT type, EventPacket eventPacket,Object that)
	{
		if(this._handlers.containsKey(type))
        {
            ArrayList<DispatcherHandler> _h = this._handlers.get(type);
            int len = _h.size();

            for (int i = 0; i < len; ) {
                _h.get(i).h.OnDispatch(_h.get(i).ctx,eventPacket,that);
                if (_h.get(i).one) {
                    _h.remove(i);
                    len--;
                } else {
                    i++;
                }
            }
        }
		return this;
	}
    /**
     * Only CLICK and MOUSEMOVE are routed; ondrift is not called from here.
     */
    public void call_event(EventPacket eventPacket)
    {
        switch(eventPacket.type)
        {
            case CLICK:
                if(this.onclick != null)
                {
                    this.onclick.OnEvent(eventPacket);
                }
                break;
            case MOUSEMOVE:
                if(this.onmousemove != null)
                {
                    this.onmousemove.OnEvent(eventPacket);
                }
                break;
            default:
                break;
        }
    }
}
