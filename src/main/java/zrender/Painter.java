/*
 * Paints the shapes held by Storage onto layers, one per z-level, plus a hover layer keyed -1.
 * new_refresh_prepare rebuilds the sorted shape list, sets dirty flags through _updateLayerStatus
 * and creates any missing layers. After it, new_refresh_unhover_layer repaints one z-level and
 * new_refresh_hover_layer draws the hover shapes. _paintList does the same work in a single pass.
 * A layer that goes 500 passes without shapes is dropped, and the host is told through
 * OnPainterRemoveDomCanvas. Drawing, sizing and refresh scheduling go through ZRenderCallback and
 * each layer's CtxCallback.
 */
package zrender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import zrender.loadingEffect.BaseLoadingEffect;
import zrender.shape.ShapeBase;
import zrender.tool.Matrix;

/**
 * zr2d.painter
 * 绘图基类
 */

public class Painter {
	
	//-1是hover层，-2是测量用
	public static int MEASURE_LAYER_ID=-2;
	public static int HOVER_LAYER_ID=-1;
	public static int BACK_LAYER_ID=100;
	public float devicePixelRatio = 1.0f;
	
	/**
	 * When true, _paintList skips the save, clip and restore steps for clipped groups, but still
	 * brushes the shapes.
	 */
	public Boolean _vmlCanvasManager = false;
    public Storage storage = null;	
    public float _width = 0;
	public float _height = 0;	
    public ZRenderCallback _callback = null;
	/**
	 * Layers keyed by z-level; the hover layer is stored under HOVER_LAYER_ID and is skipped by
	 * dirty tracking, unused counting and clear().
	 */
	protected HashMap<Integer,Layer> _layers = new HashMap<Integer,Layer>();
    /**
     * Configs set through modLayer, kept even when no layer exists yet, and attached when a layer
     * for that z-level is created.
     */
    protected HashMap<Integer,LayerConfig> _layerConfig = new HashMap<Integer,LayerConfig>();
	protected BaseLoadingEffect _loadingEffect = null;
	protected Boolean loading = false;
	    
	public Painter(ZRenderCallback callback, DomCallback root, Storage _storage) {
        this._callback = callback;
        this.storage = _storage;
    }

	public Boolean returnFalse() {
        return false;
	}

	public void doNothing() {
	}

	/**
	 * Hides the loading state, which also clears the hover layer, then asks the host for a
	 * repaint.
	 */
	public Painter render_hide_loading_call_refresh() {
		if(isLoading()){
			hideLoading();
		}
		refresh();
		return this;
	}
	
	/**
	 * Returns false for the hover layer and for any z-level with no layer.
	 */
	public Boolean is_unhover_layer_dirty(int zlevel) {
		Boolean ret=false;
		if(zlevel==HOVER_LAYER_ID){
			ret=false;
		}else {
			Layer currentLayer=_layers.get(zlevel);
			if(currentLayer==null){
				ret=false;
			}else{
				ret=currentLayer.dirty;
			}
		}
		return ret;
	}
	
	/**
	 * Must run before new_refresh_unhover_layer: only this step rebuilds the shape list
	 * (getShapeList(true)) and recomputes dirty flags, while the per-layer repaint reads the list
	 * without updating it. Width and height are read only when the hover layer is first created.
	 */
	public void new_refresh_prepare() {
		ArrayList<ShapeBase> list=this.storage.getShapeList(true);
        if(!_layers.containsKey(HOVER_LAYER_ID)){
        	_width=_getWidthByCallback();
        	_height=_getHeightByCallback();
	    	Layer hoverLayer = new Layer(HOVER_LAYER_ID,this);
	    	_layers.put(HOVER_LAYER_ID, hoverLayer);
    	}
    	
    	HashSet<Integer> need_create_layer_level=_updateLayerStatus(list);
    	for (Integer zlevel:need_create_layer_level){
    		if(!_layers.containsKey(zlevel)){
				Layer currentLayer = new Layer(zlevel,this);
			    // Layers created here were not counted by _updateLayerStatus. Setting elCount to
			    // -1 makes the next count differ from any real count of 0 or more, so the next
			    // status update marks the layer dirty.
			    currentLayer.elCount=-1;
				_layers.put(zlevel,currentLayer);
				if(_layerConfig.containsKey(zlevel)){
					currentLayer.config=_layerConfig.get(zlevel);
				}
			}
    	}
	}

	/**
	 * Relies on the list being sorted by z-level. It skips shapes until the first one on this
	 * level and stops at the first one after them. unusedCount goes up on every call and is reset
	 * only if shapes of this level were met, or, for a clean layer, if elCount is above 0.
	 */
	public void new_refresh_unhover_layer(int zlevel,Boolean force_draw) {
	    if(zlevel!=HOVER_LAYER_ID){
	    	Layer currentLayer;
	    	currentLayer=_layers.get(zlevel);
	    	if(currentLayer!=null){
		    	currentLayer.unusedCount=currentLayer.unusedCount+1;
				if((currentLayer.dirty || force_draw)){
					CtxCallback ctx=currentLayer.ctx;	
					ctx.OnLayerBeginPaint();
					currentLayer.clear();
					float[] invTransform = null;
					ArrayList<ShapeBase> list=this.storage.getShapeList(false);
					// Becomes true once the run of this level's shapes has been entered, so the
					// next shape of another level ends the loop.
					Boolean z_first_encount=false;
					int count=list.size();
			        for (int our_i=0;our_i<count;our_i++ ){
			        	ShapeBase shape = list.get(our_i);
						if(shape.options.zlevel!=zlevel){
							if(z_first_encount){
								break;
							}else{
								//backward
				                continue;
							}
						}else{
							z_first_encount=true;
						}
				        // For the first shape of a clipped group, the context state is saved and
				        // the clip path is built under the clip shape's transform. After clipping,
				        // the context is passed the inverse matrix before the shape itself is
				        // brushed.
				        if(shape.__startClip!=null){
				        	ShapeBase clipShape=shape.__startClip;
				        	//bgn_trs
							ctx.OnShapeSave();
							
							if(clipShape.needTransform) {
								float[] m=clipShape.transform;
								invTransform=Matrix.invert(m);
			        			ctx.OnTransformableSetTransform(clipShape,m[0],m[1],m[2],m[3],m[4],m[5]);
							}
							ctx.OnShapeBeginPath();
							
							clipShape.buildPath(ctx,clipShape.options.style());
							ctx.OnShapeClip();
							
							if(clipShape.needTransform) {
								float[] m=invTransform;
			        			ctx.OnTransformableSetTransform(clipShape,m[0],m[1],m[2],m[3],m[4],m[5]);
							}
							//end_trs
				        }
				        if(shape.options.invisible==false){
				        	shape.brush(ctx,false);
				        }
						// Set on the last shape of a clipped group; restores the state saved at
						// the group's first shape.
						if(shape.__stopClip){
							ctx.OnShapeRestore();
						}
						// Clears the shape's dirty flag after drawing, so it does not keep the
						// layer dirty on later passes.
						shape.__dirty=false;
			        }
				    if(z_first_encount){
					    currentLayer.unusedCount=0;
				    }
			        ctx.OnLayerEndPaint();
	    		}else if(currentLayer.elCount>0){
					currentLayer.unusedCount=0;
			    }
			    // Example: a layer whose shapes are all gone is cleared on the first unused pass
			    // (count 1) and removed on the 500th.
			    if(currentLayer.unusedCount>=500){
					_layers.remove(zlevel);
					_callback.OnPainterRemoveDomCanvas(zlevel);
				}else if(currentLayer.unusedCount==1){
					currentLayer.clear();
				}
	    	}
		}
	}
	
	/**
	 * Only asks the host to schedule a repaint; drawing happens when the host calls back into the
	 * paint methods.
	 */
	public Painter refresh() {
        _callback.OnPainterRefresh();
        return this;
	}

	/**
	 * Paints every layer in one pass. Each layer's begin call is made up front and its end call at
	 * the close, and unused counters are raised first so that meeting a shape of a level resets
	 * that level to 0.
	 */
	protected void _paintList(ArrayList<ShapeBase> list) {
		if(!_layers.containsKey(HOVER_LAYER_ID)){
	    	_width=_getWidthByCallback();
        	_height=_getHeightByCallback();
	    	Layer hoverLayer = new Layer(HOVER_LAYER_ID,this);
	    	_layers.put(HOVER_LAYER_ID, hoverLayer);
	    }
		_updateLayerStatus(list);
		Layer currentLayer = null;
		CtxCallback ctx = null;
		Integer currentZLevel = null;
	    for (Integer id : _layers.keySet()){
    		Layer layer = _layers.get(id);
    		layer.ctx.OnLayerBeginPaint();
	        if(id!=HOVER_LAYER_ID){
	    	    layer.unusedCount=layer.unusedCount+1;
	        }
	    }
    	float[] invTransform = null;
    	for (ShapeBase shape : list) {
    		int zlevel = shape.options.zlevel;
    		// Because the list is sorted by z-level, the layer is looked up once for each run of
    		// equal levels. A level with no layer gets one created here.
    		if(currentZLevel == null || currentZLevel != zlevel){
	    		currentLayer=_layers.get(zlevel);
	    		if(currentLayer==null){
					currentLayer = new Layer(zlevel,this);
					_layers.put(zlevel,currentLayer);
					if(_layerConfig.containsKey(zlevel)){
						currentLayer.config=_layerConfig.get(zlevel);
					}
					currentLayer.ctx.OnLayerBeginPaint();
			    }
			    ctx=currentLayer.ctx;
			    currentZLevel=zlevel;
		        currentLayer.unusedCount=0;
			    if(currentLayer.dirty){
				    currentLayer.clear();
			    }
    		}
	        if(shape.__startClip!=null && _vmlCanvasManager==false){
	        	ShapeBase clipShape = shape.__startClip;
	        	//bgn_trs
				ctx.OnShapeSave();
				if(clipShape.needTransform) {
					float[] m=clipShape.transform;
					invTransform=Matrix.invert(m);
        			ctx.OnTransformableSetTransform(clipShape,m[0],m[1],m[2],m[3],m[4],m[5]);
				}
				ctx.OnShapeBeginPath();
				clipShape.buildPath(ctx,clipShape.options.style());
				ctx.OnShapeClip();
				if(clipShape.needTransform) {
					float[] m=invTransform;
        			ctx.OnTransformableSetTransform(clipShape,m[0],m[1],m[2],m[3],m[4],m[5]);
				}
				//end_trs
	        }
    		// Only dirty layers are brushed, but the clip save and restore above still run for
    		// every shape, so the context state stays paired.
    		if(currentLayer.dirty && shape.options.invisible==false){
	        	shape.brush(ctx,false);
    		}
			if(shape.__stopClip && this._vmlCanvasManager==false){
				ctx.OnShapeRestore();
			}
			shape.__dirty=false;
        }
        // Ids are collected and removed after the loop, because removing from _layers while
        // iterating its key set would throw ConcurrentModificationException.
        LinkedList<Integer> lst_id = new LinkedList<Integer>();
	    for (Integer id : _layers.keySet()){
    		Layer layer=_layers.get(id);
            layer.ctx.OnLayerEndPaint();
    		if(id!=HOVER_LAYER_ID){
			    layer.dirty=false;
			    if(layer.unusedCount>=500){
			    	lst_id.add(id);
			    }else if(layer.unusedCount==1){
				    layer.clear();
			    }
    		}
        }
	    for (Integer id:lst_id){
	    	_layers.remove(id);
			_callback.OnPainterRemoveDomCanvas(id);
	    }
	}
	
	/**
	 * Saves each non-hover layer's last elCount, zeroes it and recounts from the list. A layer
	 * becomes dirty if any of its shapes is dirty or its count changed. Example: 3 shapes last
	 * pass, 2 now, none dirty, so 3≠2 and the layer is marked dirty. Returns the z-levels that
	 * have shapes but no layer.
	 */
	protected HashSet<Integer> _updateLayerStatus(ArrayList<ShapeBase> list) {
		HashSet<Integer> need_create_layer_level=new HashSet<Integer>();
		HashMap<Integer,Integer> elCounts=new HashMap<Integer,Integer>();
        Layer layer = null;
        for (Map.Entry<Integer,Layer> pair:_layers.entrySet()){
    		if(pair.getKey()!=HOVER_LAYER_ID){
		        elCounts.put(pair.getKey(),pair.getValue().elCount);
		        pair.getValue().elCount=0;
    		}
        }
        for (ShapeBase shape : list){
            int zlevel=shape.options.zlevel;
            layer=_layers.get(zlevel);
            if(layer==null){
				need_create_layer_level.add(zlevel);
            }else{
	            layer.elCount=layer.elCount+1;
		        if(layer.dirty==false){
			        layer.dirty=shape.__dirty;
                }
			}
        }
        for (Map.Entry<Integer,Layer> pair:_layers.entrySet()){
        	if(pair.getKey()!=HOVER_LAYER_ID && pair.getValue().dirty==false){
        		// Every non-hover layer was saved in the first loop and none is added in between,
        		// so this lookup finds a value.
        		if(elCounts.get(pair.getKey()).intValue()!=pair.getValue().elCount){
	            	pair.getValue().dirty=true;
        		}
            }
		}
		return need_create_layer_level;
    }

	/**
	 * Marks each shape dirty by id in storage; the repaint then sees the dirty flags and redraws
	 * their layers.
	 */
	public Painter update(LinkedList<ShapeBase> shapeList) {
        for (ShapeBase shape : shapeList){
            this.storage.mod_set_dirty(shape.options.id);
        }
        refresh();
        return this;
    }
    
    public Painter setLoadingEffect(BaseLoadingEffect loadingEffect) {
        _loadingEffect = loadingEffect;
        return this;
    }

    public Painter clear() {
        for (Map.Entry<Integer,Layer> pair:_layers.entrySet()){
        	if(pair.getKey()!=HOVER_LAYER_ID){
        		pair.getValue().clear();
        	}
        }
        return this;
    }

    /**
     * A null config is ignored. The first config for a level is stored as given. Later calls copy
     * clearColor, motionBlur and lastFrameAlpha into the stored object, so a layer already holding
     * it sees the change.
     */
    public void modLayer(int zlevel,LayerConfig config) {
		if(config!=null){
		    if(_layerConfig.get(zlevel)==null){
			    _layerConfig.put(zlevel,config);
		    }else{
			    _layerConfig.get(zlevel).clearColor=config.clearColor;
			    _layerConfig.get(zlevel).motionBlur=config.motionBlur;
			    _layerConfig.get(zlevel).lastFrameAlpha=config.lastFrameAlpha;
		    }
		    Layer layer=_layers.get(zlevel);
		    if(layer!=null){
			    layer.config=_layerConfig.get(zlevel);
		    }
		}
    }

    public Painter refreshHover() {
        _callback.OnPainterRefreshHover();
        return this;
    }

    /**
     * Does nothing until new_refresh_prepare has created the hover layer. Afterwards the hover
     * list in storage is emptied, so each hover shape is drawn once for each addHover.
     */
    public Painter new_refresh_hover_layer() {
        if(_layers.containsKey(HOVER_LAYER_ID)){
    		LinkedList<ShapeBase> list=this.storage.getHoverShapes(true);
            CtxCallback ctx=_layers.get(HOVER_LAYER_ID).ctx;
            ctx.OnLayerBeginPaint();
            for (ShapeBase shape : list) {
                _brushHover(shape,ctx);
            }
            ctx.OnLayerEndPaint();
            this.storage.delHover();
    	}
    	return this;
    }

    public Painter clearHover() {
    	Layer hover=_layers.get(HOVER_LAYER_ID);
    	if(hover!=null){
	    	hover.clear();
    	}
        return this;
    }

    /**
     * Only sets the loading flag.
     */
    public Painter showLoading(BaseLoadingEffect loadingEffect) {
    	loading=true;
    	return this;
    }
  
    public Painter  hideLoading() {
        clearHover();
		loading=false;
        return this;
    }

    public Boolean isLoading() {
        return loading;
    }

    /**
     * Resizes every layer, the hover layer included, and only when the host reports a size
     * different from the cached one.
     */
    public Painter resize() {
        float width = _getWidthByCallback();
        float height = _getHeightByCallback();
        if(width != _width || height != _height){
            _width = width;
            _height = height;			        
        	for(Layer layer : _layers.values()) {
        		layer.resize(width, height);
        	}
        }
        return this;
    }

    /**
     * The key is parsed as an integer z-level; Integer.valueOf throws NumberFormatException for
     * non-numeric text.
     */
    public void clearLayer(String key) {
        Layer layer = _layers.get(Integer.valueOf(key));
        if(layer != null){
			layer.clear();
		}
    }

    public void dispose() {
    }

    protected float _getWidthByCallback() {
        return _callback.OnPainterGetWidth();
    }

    protected float _getHeightByCallback() {
        return _callback.OnPainterGetHeight();
    }

    protected void _brushHover(ShapeBase shape,CtxCallback ctx) {
        shape.brush(ctx,true);
    }

    /**
     * Uses the cached size, which is set when the hover layer is first created or on resize.
     */
    public CtxCallback createDom(int id) {
        return _callback.OnPainterCreateDomCanvas(id,_width,_height);
    }
}
