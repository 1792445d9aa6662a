/*
 * Easing curve names. Clip.step gives ExponentialOut its own case and treats every other value as
 * linear.
 */
package zrender.animation;

public enum EnumEasingType {
	None, Spline, Linear,

	QuadraticIn, QuadraticOut, QuadraticInOut,

	CubicIn, CubicOut, CubicInOut,

	QuarticIn, QuarticOut, QuarticInOut,

	QuinticIn, QuinticOut, QuinticInOut,

	SinusoidalIn, SinusoidalOut, SinusoidalInOut,

	ExponentialIn, ExponentialOut, ExponentialInOut,

	CircularIn, CircularOut, CircularInOut,

	ElasticIn, ElasticOut, ElasticInOut,

	BackIn, BackOut, BackInOut,

	BounceIn, BounceOut, BounceInOut
}
