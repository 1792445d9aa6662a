package zrender;

//usage：
//clearColor 每次清空画布的颜色
//motionBlur: 是否开启动态模糊
//lastFrameAlpha: 在开始动态模糊的时候使用，与上一帧混合的alpha值
public class LayerConfig {
	/**
	 * Empty means no fill color on clear. A negative lastFrameAlpha makes Layer.clear use 0.7.
	 */
	public  String clearColor = "";
	public	Boolean motionBlur = false;
	public 	float lastFrameAlpha = -1;
}
