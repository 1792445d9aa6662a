/*
 * Easing curves that map progress from 0 to 1 onto eased progress.
 */
package zrender.animation;

public class Easing {
	public static float ExponentialIn(float k) {
		// 1024^(k-1) equals 2^(10(k-1)), which is not 0 at k=0, so 0 is returned directly.
		return k == 0 ? 0 : (float) Math.pow(1024, k - 1);
	}

	public static float ExponentialOut(float k) {
		return k == 1 ? 1 : 1 - (float) Math.pow(2, -10 * k);
	}

	public static float ExponentialInOut(float k) {
		if (k == 0)
			return 0;
		if (k == 1)
			return 1;
		// Doubling k runs the in curve over the first half and the out curve over the second, each
		// halved. For example, k 0.25 becomes 0.5, giving 0.5/32 = 0.015625.
		k *= 2;
		return k < 1 ? 0.5f * (float) Math.pow(1024, k - 1)
				: 0.5f * (float) (-Math.pow(2, -10 * (k - 1)) + 2);
	}
}
