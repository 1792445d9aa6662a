/*
 * Loading-effect settings: an RGBA background string, a shared text style, a progress number, and
 * an Effect describing the animated text and its layout.
 */
package zrender.loadingEffect;

import zrender.shape.TextStyle;

public class BaseLoadingEffectOptions {
	public String backgroundColor = "";// 遮罩背景色，使用RGBA
	public TextStyle textStyle = null;// 通用文本样式
	public float progress = 0;// 进度指示
	public Effect effect = new Effect();// 动画文字样式，可以实时提示Loading的进度

	/**
	 * A non-static inner class, so each instance belongs to an options object.
	 */
	public class Effect {
		public String text = "";// 动画的文字设定，比如提示，或者进度
		public String x = "center";// 动画文字布局左右基准
		public String y = "top";// 动画文字布局上下基准
		TextStyle textStyle = new TextStyle();// 动画文字样式
	}
}
