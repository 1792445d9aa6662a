/*
 * Per-frame data that Clip.step hands unchanged to ClipCallback.onframe. It carries the animated
 * property name, keyframe percent and value lists, the keyframe count, and cached keyframe
 * position fields.
 */
package zrender.animation;

import echart.util.EnumAnimationPropName;

import java.util.ArrayList;

public class FrameParameter {
	public EnumAnimationPropName propName;// 动画属性名
	public float start;
	public float w;
	public float i;
	public float p0;
	public float p1;
	public float p2;
	public float p3;
	public Boolean useSpline;
	public int trackLen;// 关键帧个数
	public int cacheKey = 0;// 关键帧
	public float cachePercent = 0f;
	public int[] rgba = { 0, 0, 0, 0 };
	public ArrayList<Float> kfPercents = new ArrayList<Float>();
	public ArrayList<TrackValue> kfValues = new ArrayList<TrackValue>();
}
