/*
 * Animation options; the Animation constructor reads only the stage.
 */
package zrender.animation;

/**
 * 动画 选项
 */
public class AnimationOption {
	
	public AnimationStage _stage = null;
}
