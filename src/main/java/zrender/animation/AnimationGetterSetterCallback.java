package zrender.animation;

import echart.util.EnumAnimationPropName;

/**
 * 动画 更新值的 回调
 */
public interface AnimationGetterSetterCallback {

	/**
	 * 动画 读取值回调
	 * @param target
	 * @param propName
	 * @return
	 */
	TrackValue OnGet(Object target, EnumAnimationPropName propName);

	/**
	 * 动画 写入值回调
	 * @param other_target
	 * @param propName
	 * @param m_nTrackValue
	 */
	void OnSet(Object other_target, EnumAnimationPropName propName, TrackValue m_nTrackValue);
}
