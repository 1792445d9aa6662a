package pelrinex;

/**
 * mouseout and the touch target search rewrite pelrinexX and pelrinexY in place.
 */
public class EventX {
	public int button;
	public float pelrinexX;
	public float pelrinexY;
	public Boolean connectTrigger = false;
}
