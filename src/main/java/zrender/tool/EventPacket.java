/*
 * Mutable carrier handed to event handlers. It holds the event type and raw event, the target and
 * dragged shapes, the zoom component, and series and data indices. dataIndex starts at −1, and the
 * other fields start null.
 */
package zrender.tool;

import echart.component.Zoom;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.EVENT;
import zrender.EventX;
import zrender.shape.ShapeBase;

public class EventPacket {
    public EVENT type;
    public String name;
    public EventX eventx;
    public Boolean cancelBubble;
    public ShapeBase dragged ;
    public ShapeBase target;
    public Zoom zoom;
    public Integer serieIndex;
    public String serieName;
    public int dataIndex = -1;
    public HashMap<String,Boolean> selected;
    public ArrayList<Integer> arSerieIndex;
}
