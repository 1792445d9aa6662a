package zrender;

import zrender.shape.ShapeBase;

/**
 * Host hooks for creating and removing a canvas per zLevel, reporting size, and signalling refresh
 * and animation start and end.
 */
public interface ZRenderCallback {

	/**
	 * 初始化dom
	 * @param zLevel
	 * @param width
	 * @param height
	 */
	CtxCallback OnPainterCreateDomCanvas(int zLevel, float width, float height);
	/**
	 * 移除dom
	 * @param zLevel
	 */
	void OnPainterRemoveDomCanvas(int zLevel);
	
	/**
	 * 获取最大宽度
	 * 
	 * @return
	 */
	float OnPainterGetWidth();
	/**
	 * 获取最大高度
	 * @return
	 */
	float OnPainterGetHeight();
	/**
	 * 刷新
	 */
	void OnPainterRefresh();
	
	/**
	 * 刷新完成
	 */
	void OnPainterRefreshFinish();
	

	
	/**
	 * 刷新高亮显示
	 */
	void OnPainterRefreshHover();
	
	
	
	
	/**
	 * 组遍历回调
	 * 
	 * @param shape
	 * @param options
	 */
	void OnGroupIterate(ShapeBase shape, Object options);
	
	/**
	 * 组逐个处理回调
	 * 
	 * @param shape
	 * @param options
	 */
	void OnGroupEach(ShapeBase shape, Object options);
	
	
	/**
	 * 动画开始
	 */
	void OnAnimateBegin();
	
	/**
	 * 动画结束
	 */
	void OnAnimateEnd();
	
	/**
	 * 创建元素
	 * @param index
	 * @return
	 */
	CtxCallback OnUtilCreateHtmlElement(int index);
}
