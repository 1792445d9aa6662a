package zrender;

/**
 * Pointer event data: button and position in drawing coordinates.
 */
public class EventX {
	public int button;
	public float zrenderX;
	public float zrenderY;
	public Boolean connectTrigger = false;
}
