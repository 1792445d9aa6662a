/*
 * Receives each event, packet and parameter forwarded by MessageCenter.
 */
package echart;

import zrender.EVENT;
import zrender.EventX;
import zrender.tool.EventPacket;

public interface MessageCenterCallback {
	
	public void dispatch(EVENT event, EventX eventx, EventPacket eventPacket,Object param);
	
}
