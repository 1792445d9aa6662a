/*
 * Receives a clip's frames; Clip.step calls onframe with target, eased progress and parameter.
 */
package zrender.animation;

public interface ClipCallback {
	void onframe(Object o, float p, FrameParameter fp);

	void onrestart(Object o);

	void ondestory(Object o);
}
