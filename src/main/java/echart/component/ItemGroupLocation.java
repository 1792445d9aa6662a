package echart.component;

/**
 * Holds a box position and size plus a maximum width.
 */
public class ItemGroupLocation
{
	public float x;
	public float y;
	public float width;
	public float height;
	public float maxWidth;
}
