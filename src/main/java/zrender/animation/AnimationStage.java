package zrender.animation;

/**
 * 动画 更新 舞台
 */
public class AnimationStage {

	/**
	 * Called after all clips step each frame; null skips it.
	 */
	public AnimationUpdate update = null;

}
