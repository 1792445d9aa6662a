package zrender.animation;

/**
 * 动画更新回调
 */
public interface AnimationUpdate {
	/**
	 * 动画帧回调
	 */
	void getFrameCallback();
}
