/*
 * Coordinates a retained-mode drawing scene: shapes and groups live in a Storage, a Painter draws
 * them through the given ZRenderCallback, and a Handler dispatches events over both. An Animation
 * started in the constructor calls getFrameCallback every frame, which marks each animating shape
 * dirty and repaints while any animation runs or a deferred refresh is pending. Each animate call
 * raises a per-shape count that OnDone lowers, so the callback's OnAnimateEnd is sent only when
 * the last running animation finishes. After dispose every component field is null, so no other
 * method may be called on the instance.
 */
package zrender;

import java.util.LinkedList;

import zrender.animation.Animation;
import zrender.animation.AnimationDoneCallback;
import zrender.animation.AnimationOption;
import zrender.animation.AnimationStage;
import zrender.animation.AnimationUpdate;
import zrender.loadingEffect.BaseLoadingEffect;
import zrender.shape.ShapeBase;
import zrender.shape.ShapeGroup;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.util;

public class ZRender implements
		AnimationUpdate ,
		AnimationDoneCallback ,
		DomHandlerCallback
{
	public final static float PI = (float)Math.PI;
	
	public static void s_dispose(ZRender zi)
	{
		if ( zi != null )
			zi.dispose();
	}
	/**
	 * Set by refreshNextFrame and cleared by every refresh, so several requests between two frames
	 * cost a single repaint.
	 */
	protected Boolean _needsRefreshNextFrame = false;
	/**
	 * 正在执行的动画的shape列表
	 */
	public LinkedList<ShapeBase> animatingShapes = null;
	
	public Animation animation = null;
	public Storage storage = null;
	public Painter painter = null;
	public Handler handler = null;

	/**
	 * 动画每帧执行回调
	 */
	@Override
	public void getFrameCallback()
	{
        // Only the root shapes passed to animate are listed, so dirtying them by id covers any
        // animated child inside them.
        int l = animatingShapes.size();
        for (int i = 0; i < l; i++) {
            storage.mod_set_dirty(animatingShapes.get(i).id);
        }
        if (animatingShapes.size() > 0 || _needsRefreshNextFrame) {
            refresh();
        }
	}

    @Override
    public void OnSetCursor(String cursor_type)
    {
    	
    }
	
	/**
	 * ZRender构造函数
	 * 
	 * @param callback 绘图回调
	 */
	public ZRender( ZRenderCallback callback ) {
		storage = new Storage();
		// The painter shares the storage that handler and the add/del methods use; handler gets
		// this instance as its DomHandlerCallback.
		painter = new Painter(
			callback,
			null,
			storage
		);
		CtxCallback ctx = util.getContext(callback);
		handler = new Handler(
				null,
				storage,
				painter,
				ctx,
				this
		);

		animatingShapes = new LinkedList<ShapeBase>();
		AnimationOption option = new AnimationOption();
		// The stage routes every frame back to getFrameCallback; start() begins frames at once, so
		// the constructor runs them even with an empty scene.
		option._stage = new AnimationStage();
		option._stage.update = this;
		animation = new Animation(option);
		animation.start();
		_needsRefreshNextFrame = false;
	};

	/**
	 * 添加图形形状
	 */
	public ZRender addShape(ShapeBase shape)
	{
		storage.addRoot(shape);
		return this;
	}

	/**
	 * 添加组
	 */
	public ZRender addGroup(ShapeGroup group)
	{
		storage.addRoot(group);
		return this;
	}

	/**
	 * 删除图形形状
	 */
	public ZRender delShape(String shapeId)
	{
		storage.delRootById(shapeId);
		return this;
	}

	public ZRender delShape(ShapeBase shape)
	{
		storage.delRootByShape(shape);
		return this;
	}

	/**
	 * 删除组
	 */
	public ZRender delGroup(String groupId)
	{
		storage.delRootById(groupId);
		return this;
	}

	/**
	 * 修改图形形状
	 */
	public ZRender modShape(String shapeId) {
		this.storage.mod_set_dirty(shapeId);
		return this;
	}


	/**
	 * 修改组
	 */
	public ZRender modGroup(String groupId) {
		this.storage.mod_set_dirty(groupId);
		return this;
	}


	public ZRender modLayer(int zLevel, LayerConfig config) {
		painter.modLayer(zLevel, config);
		return this;
	}


	/**
	 * 添加额外高亮层显示，仅提供添加方法，每次刷新后高亮层图形均被清空
	 *
	 *
	 */
	public ZRender addHoverShape(ShapeBase shape) {
		this.storage.addHover(shape);
		return this;
	}

	/**
	 * 渲染，隐藏加载动画并刷新
	 */
	public ZRender render_hide_loading_call_refresh() {
		this.painter.render_hide_loading_call_refresh();
		this._needsRefreshNextFrame = false;
		return this;
	}


	/**
	 * 视图更新
	 */
	public ZRender refresh() {
		this.painter.refresh();
		this._needsRefreshNextFrame = false;
		return this;
	}

	/**
	 * 下一帧重绘
	 * 在add/delete/modify Shape或Group等操作后，或视图需要重绘时使用
	 * 比refresh方法好的地方在于，多次调用只会在下一个动画帧刷新一次，节省不必要的多次重绘
	 */
	public ZRender refreshNextFrame() {
		this._needsRefreshNextFrame = true;
		return this;
	}

	/**
	 * 高亮层更新
	 */
	public ZRender refreshHover(CtxCallback callback) {
		this.painter.refreshHover();
		return this;
	}


	/**
	 * 更新视图
	 *
	 * 某个Shape或者group等更新时调用
	 */
	public ZRender update(LinkedList<ShapeBase> shapeList) {
		this.painter.update(shapeList);
		return this;
	}

	/**
	 * 尺寸调整
	 */
	public ZRender resize() {
		this.painter.resize();
		return this;
	}


	/**
	 * 动画结束回调
	 */
	@Override
	public void OnDone(Animation.Deferred deferred)
	{
        // Counts per root shape, not per target child: with two animations on one shape the count
        // goes 2, 1, 0, and only at 0 is the shape dropped from the list and, once none remain,
        // OnAnimateEnd sent.
        deferred._shape.__aniCount--;
        if ( deferred._shape.__aniCount == 0)
        {
            // 从animatingShapes里删除
        	animatingShapes.remove( deferred._shape );
            if (animatingShapes.size() == 0)
            {
                painter._callback.OnAnimateEnd();
            }
        }
	};


    /**
     * 开启动画
     *
     * @param {string} shapeId 形状id
     * @param {string} path 需要添加动画的子图形路径，以.分隔的子图形索引
     * @param {boolean} [loop] 动画是否循环
     */
	public Animation.Deferred animate(String shapeId, String path, Boolean loop)
	{
        ShapeBase target = null;
        Animation.Deferred deferred = null;
        ShapeBase shape = storage.get(shapeId);
        if (shape != null) {
            ShapeBase prop = (ShapeBase) shape;
            if (!path.isEmpty()) {
            	// The path names children by index at each level: "1.0" takes child 1 of the
            	// shape, then child 0 of that child.
            	String[] pathSplitted = path.split("\\.");
                int l = pathSplitted.length;
                for (int i = 0; i < l; i++) {
                    // A missing child at any level stops the walk; a null result leaves target
                    // null and no animation is started.
                    if (prop == null) {
                        break;
                    }
                    ShapeGroup group = (ShapeGroup)prop;
                    if (group == null) {
                        break;
                    }
                    prop = group.childAt( Integer.parseInt(pathSplitted[i]) );
                }
                if (prop != null) {
                    target = prop;
                }
            } else {
                target = shape;
            }

            if (target != null) {
                // The root shape is listed once, on its first running animation; later calls only
                // raise its count.
                if (shape.__aniCount == 0) {
                    this.animatingShapes.add(shape);
                }
                shape.__aniCount++;


                // The list has just had the shape added, so OnAnimateBegin is sent on every
                // successful call, not only on the first.
                if (animatingShapes.size() > 0 ){
                    this.painter._callback.OnAnimateBegin();
                }
                // The animation is attached to the target child, while the root is passed so
                // OnDone can find the counter to decrement.
                deferred = this.animation.animate(
                		shape,
                		target,
                		loop,
                		target
                ).done(this);
            }
        }
        return deferred;
	};

	/**
	 * 停止所有动画
	 */
	public void clearAnimation() {
		this.animation.clear();

		// Counts are reset here because animation.clear() is not relied on to report each stopped
		// animation through OnDone.
		for ( ShapeBase shape : this.animatingShapes)
		{
			shape.__aniCount = 0;
		}
		
		this.animatingShapes.clear();
		// Sent even when nothing was animating.
		this.painter._callback.OnAnimateEnd();
	};
	
	/**
	 * 显示加载动画
	 */
	public ZRender showLoading(BaseLoadingEffect loadingEffect) {
		this.painter.showLoading(loadingEffect);
		return this;
	};

	/**
	 * 隐藏加载动画
	 */
	public ZRender hideLoading() {
		this.painter.hideLoading();
		return this;
	};
	
	/**
	 * 注册事件
	 *
	 */
	public ZRender on(EVENT eventName, DispatcherHandlerCallback eventHandler) {
		this.handler.on(eventName, eventHandler);
		return this; // 为了支持链式调用
	};

	/**
	 * 注销事件
	 *
	 */
	public ZRender un(EVENT eventName, DispatcherHandlerCallback eventHandler) {
		this.handler.un(eventName, eventHandler);
		return this; // 为了支持链式调用
	};

	/**
	 * 事件触发
	 *
	 */
	public ZRender trigger(EVENT eventName, EventX eventx) {
		handler.trigger(eventName, eventx);
		return this;
	};

	/**
	 * 清除视图
	 *
	 */
	public ZRender clear() {
		this.storage.delRootById(null);
		this.painter.clear();
		return this;
	};


	/**
	 * 释放资源
	 */
	public void dispose() {
		// Frames are stopped first so getFrameCallback cannot run against components that are
		// disposed and nulled below.
		animation.stop();
		this.clear();
		storage.dispose();
		painter.dispose();
		handler.dispose();

		// After this every later call on the instance fails with a NullPointerException; s_dispose
		// only guards against a null instance, not a second dispose.
		animatingShapes = null;
		
		this.animation = null;
		this.storage = null;
		this.painter = null;
		this.handler = null;
	};
}
