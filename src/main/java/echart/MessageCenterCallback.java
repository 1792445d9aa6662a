package echart;

import pelrinex.EVENT;
import pelrinex.EventX;
import pelrinex.tool.EventPacket;

/**
 * Receiver for every event a MessageCenter dispatches.
 */
public interface MessageCenterCallback {
	
	public void dispatch(EVENT event, EventX eventx, EventPacket eventPacket,Object param);
	
}
