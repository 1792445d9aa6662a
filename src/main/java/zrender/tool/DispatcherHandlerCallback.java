/*
 * Handler signature receiving the bound context, the event packet and an optional extra object.
 */
package zrender.tool;

public interface DispatcherHandlerCallback {
    public void OnDispatch(Object e,EventPacket eventPacket,Object that);
}
