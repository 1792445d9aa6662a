/*
 * A Dispatcher subclass that forwards each dispatch call, with its arguments unchanged, to the
 * callback given at construction.
 */
package echart;

import zrender.EVENT;
import zrender.EventX;
import zrender.tool.Dispatcher;
import zrender.tool.EventPacket;

public class MessageCenter extends Dispatcher {


	protected MessageCenterCallback _callback;

	/**
	 * The callback is stored without a check, so a null one fails on the first dispatch.
	 */
	public MessageCenter(MessageCenterCallback callback) {
		_callback = callback;
	}

	public void dispatch(EVENT event, EventX eventx, EventPacket eventPacket,Object param) {
		_callback.dispatch(event,eventx,eventPacket,param);
	}
}
