/*
 * Mutable holder of four public floats, an int and a name. The constructors set the first two
 * floats or all four, and toString prints every field.
 */
package zrender.shape;

/**
 * 点的定义，x, y是坐标，x2, y2是备用坐标， name代表文字，i表示是第几个点
 */
public class Position {
	public float x = 0f;
	public float y = 0f;

	public float x2 = 0;
	public float y2 = 0;

	public int i;
	public String name;

	public Position() {
	}

	public Position(float in_x, float in_y) {

		x = in_x;
		y = in_y;
	}

	public Position(float in_x, float in_y, float in_x2, float in_y2) {

		x = in_x;
		y = in_y;
		x2 = in_x2;
		y2 = in_y2;
	}

	@Override
	public String toString() {
		return String
				.format("[zrender.shape.Position][x: %f; y: %f; x2: %f; y2: %f; i: %d; name: %s]",
						x, y, x2, y2, i, name);
	}
}
