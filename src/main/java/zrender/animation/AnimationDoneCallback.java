/*
 * Notified with the Deferred once all of its clips are destroyed.
 */
package zrender.animation;

/**
 * 动画 结束回调
 */
public interface AnimationDoneCallback {

	void OnDone(Animation.Deferred deferred);
}
