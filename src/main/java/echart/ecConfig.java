/*
 * Sets global chart defaults on top of ecConfigCore: background color, loading text,
 * drag-recalculation colors, connector strings, animation switches with threshold, duration and
 * easing, the symbol list, and forced image rendering. The static fields are shared by every
 * instance. The rest are public per-instance fields that callers may override.
 */
package echart;

import zrender.animation.EnumEasingType;
import zrender.tool.ZColor;

public class ecConfig extends ecConfigCore{

	//#region ecConfig
	public static float PI =3.1415925f;
	
	public static int DRAG_ENABLE_TIME = 120;
	public static int EFFECT_ZLEVEL = 7;
	
	public ZColor backgroundColor = new ZColor(0,0,0,0);
	public String loadingText = "Loading...";

	public boolean calculable = false;
	public ZColor calculableColor = new ZColor(0x99,0xff,0xa5,0);
	public ZColor calculableHolderColor = new ZColor("#cccccc");
	public String nameConnector = " & ";
	public String valueConnector = "  = ";

	public boolean animation = true; // 默认开启动画
	public boolean addDataAnimation = false; // 默认添加数据时不开启过渡动画
	public int animationThreshold = 2000; // 动画元素阈值，产生的图形原素超过2000不出动画
	public int animationDuration = 2000; // 主动画时长
	public EnumEasingType animationEasing = EnumEasingType.ExponentialOut; // 主动画缓动效果

	
	/**
	 * Four filled shapes followed by their hollow forms; for example, empty_circle is code 277.
	 */
	public EnumIconType[] symbolList = {
	    new EnumIconType(EnumIconType.circle), new EnumIconType(EnumIconType.rectangle),new EnumIconType( EnumIconType.triangle), 
	    new EnumIconType(EnumIconType.diamond), new EnumIconType(EnumIconType.empty_circle), new EnumIconType(EnumIconType.empty_rectangle),
	    new EnumIconType( EnumIconType.empty_triangle), new EnumIconType( EnumIconType.empty_diamond)
	};
	
	public boolean renderAsImage = false; // 全局强制png渲染
	
	//#endregion
	
}
