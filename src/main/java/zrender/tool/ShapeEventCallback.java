/*
 * Per-shape listener for a delivered event and for a drag offset (dx, dy) that returns a boolean.
 */
package zrender.tool;

import zrender.shape.ShapeBase;

public interface ShapeEventCallback {
    void OnEvent(EventPacket e);
    boolean OnDrift(ShapeBase shape, float dx, float dy);
}
