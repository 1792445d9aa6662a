/*
 * One keyframe pairing a time with the property value at it.
 */
package zrender.animation;

public class Track {
	public float time;// 关键帧的时间
	public TrackValue value;// 在该时间下的属性值
}
