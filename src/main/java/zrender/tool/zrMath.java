/*
 * Float sine, cosine and degree/radian conversions, with a flag saying whether the input angle is
 * in degrees or radians.
 */
package zrender.tool;

public class zrMath {

	// degrees to radians factor
	private static float _radians = 0.017453292F;

	public static float sin(float angle, Boolean isDegrees) {
		// isDegrees is unboxed here, so passing null throws.
		return (float) Math.sin(isDegrees.booleanValue() ? (double) (angle * _radians) : angle);
		}

	 
	public static float cos(float angle, Boolean isDegrees) {
		return (float) Math.cos(isDegrees.booleanValue() ? (double) (angle * _radians) : angle);
	}

	
	public static float degreeToRadian(float angle) {
		return angle * _radians;
	}


	public static float radianToDegree(float angle) {
		return  _radians != 0 ? angle / _radians : 0;
	}

}
