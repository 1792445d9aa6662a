/*
 * Settings a Clip reads to time itself; delay, life and gap are milliseconds.
 */
package zrender.animation;

public class ClipOption {
	public Object target = null;// 持有这个clip的target
	public int life = 1000;// 一次循环的时长
	public int delay = 0;// 开始延时
	public Boolean loop = false;
	public ClipCallback callback = null;
	public int gap = 0;// 两次循环间隔
}
