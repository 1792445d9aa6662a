/*
 * Keeps shapes by id, the list of roots, the current hover shapes and a flat draw list rebuilt
 * from the roots. updateShapeList walks groups depth-first and adds only the leaf shapes. It
 * numbers them in walk order and sorts them by z-level, then by that number. It also marks where
 * each clipped group starts and ends, which Painter needs to pair its clip save and restore.
 * iterShape visits hover shapes first, then the draw list in either direction.
 */
package zrender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import zrender.shape.ShapeBase;
import zrender.shape.ShapeGroup;
import zrender.tool.util;

/**
 * 内容仓库
 */

public class Storage {	
	
	/**
	 * Id lookup used by get, mod_set_dirty, drift and the delete methods.
	 */
	protected HashMap<String, ShapeBase> _elements = new HashMap<String, ShapeBase>();
	protected LinkedList<ShapeBase> _hoverElements = new LinkedList<ShapeBase>();
	protected LinkedList<ShapeBase> _roots = new LinkedList<ShapeBase>();
	/**
	 * Sorted draw list; getShapeList hands out this list itself, and each updateShapeList call
	 * clears and refills it.
	 */
	protected ArrayList<ShapeBase> _shapeList = new ArrayList<ShapeBase>();

	// 回调返回true时停止遍历；hover遍历未被停止时继续遍历普通图形
	public Storage iterShape(StorageCallback fun, IterateOption option) {
		if(option == null) {
			option = new IterateOption();
		}

		if(option.hover) {
			for(ShapeBase el : _hoverElements) {
				el.updateTransform();
				if(fun.OnIterateShape(el)) {
					return this;
				}
			}
		}

		if(option.update) {
			updateShapeList();
		}
		
		// "down" walks from the end, where the highest z-level and latest-added shapes sit after
		// sorting.
		if(option.normal.equals("down")) {
			int l = _shapeList.size();
			while(--l >= 0) {
	            if(fun.OnIterateShape(_shapeList.get(l))) {
	                break;
	            }
	        }
		} else {
			for(ShapeBase el : _shapeList) {	
				if(fun.OnIterateShape(el)) {
					break;
				}
			}
		}
		
        return this;
	}
	
	public class ShapeCompare implements Comparator {
        public int compare(Object firstObj, Object secondObj) {
            ShapeBase first = (ShapeBase)firstObj;
            ShapeBase second = (ShapeBase)secondObj;
			// Example: a shape at zlevel 1 against one at zlevel 0 gives 1-0=1, so the zlevel 0
			// shape sorts first. At equal levels, the lower __renderidx sorts first.
			return first.options.zlevel == second.options.zlevel ? first.__renderidx - second.__renderidx : first.options.zlevel - second.options.zlevel;
        }
	}	

	public interface IterateFunction {
		Boolean check(Object el);
	};
	
    public LinkedList<ShapeBase> getHoverShapes(Boolean update) {
        if(update) {
            for(ShapeBase el : _hoverElements) {
                el.updateTransform();
            }
        }
        return _hoverElements;
    }
    
	public ArrayList<ShapeBase> getShapeList(Boolean update) {		
		if(update) {
			updateShapeList();
		}
		
		return _shapeList;
	}
	
	public void updateShapeList() {
		_shapeList.clear();
	
	    for (ShapeBase root : _roots){
			_updateAndAddShape(root);
		}
		
		// Walk order is recorded before sorting, so shapes on the same z-level keep their tree
		// order.
		int i = 0;
		for (ShapeBase shape : _shapeList) {
			shape.__renderidx = i;
			i++;
		}
		
		//以z-level为主键值，以renderidx为副键值
		ShapeCompare compare = new ShapeCompare();
		Collections.sort(_shapeList, compare);
	}
	
	/**
	 * Groups are not added to the list, only their leaf shapes. A child counts as dirty if its
	 * parent group is dirty.
	 */
	protected void _updateAndAddShape(ShapeBase el) {
		el.updateTransform();
        if(el instanceof ShapeGroup){
	        ShapeGroup group = (ShapeGroup)el;
	    	if(group.clipShape!=null){
	    		group.clipShape.parent=group;
	    		group.clipShape.updateTransform();
	    		// The first shape added while walking the group opens the group's clip; the last
	    		// one closes it.
	    	}
	    	int clipStartIdx = _shapeList.size();
	        for (ShapeBase child : group._children){
	            child.__dirty=el.__dirty||child.__dirty;
	            _updateAndAddShape(child);
	        }
	        // The clip marks go on the first and last shape added under this group, including
	        // shapes from nested groups. A group that added no shapes gets no marks.
	        if(group.clipShape!=null && _shapeList.size()>clipStartIdx){
                ShapeBase startClipShape = _shapeList.get(clipStartIdx);
                startClipShape.__startClip=group.clipShape;
                ShapeBase stopClipShape = _shapeList.get(_shapeList.size() - 1);
                stopClipShape.__stopClip=true;
	        }
        }else{
		    _shapeList.add(el);
        }
	}
	
    /**
     * For non-group shapes, clears style().__rect before marking the shape dirty.
     */
    public Storage mod_set_dirty(String elId) {
        ShapeBase el = _elements.get(elId);
        if(el != null){
            if(! (el instanceof ShapeGroup)){
		        el.options.style().__rect=null;
            }
            el.__dirty=true;
        }
        return this;
	}

    /**
     * needTransform is set either way. If ondrift returns true, the default drift is skipped.
     */
    public Storage drift(String shapeId, float dx,float dy) {
		ShapeBase shape = _elements.get(shapeId);
		if (shape != null) {
			shape.needTransform=true;	        	    
			if(shape.ondrift==null){
				shape.drift(dx,dy);
			}else if(shape.ondrift.OnDrift(shape,dx,dy)!=true){
				shape.drift(dx,dy);
			}
		}
		return this;
	}

    public Storage addHover(ShapeBase shape) {
        shape.updateNeedTransform();
        _hoverElements.add(shape);
        return this;
	}

    public Storage delHover() {
		_hoverElements.clear();
		return this;
	}

    public Boolean hasHoverShape() {
        return _hoverElements.size() > 0;
    }

    public void addRoot(ShapeBase el) {
		if(el instanceof ShapeGroup){
	        ShapeGroup group = (ShapeGroup)el;
		    group.addChildrenToStorage(this);
		}
	
		addToMap(el);
		_roots.add(el);
	}
    
    /**
     * A null or empty id removes everything: group children are removed through
     * delChildrenFromStorage before the maps and lists are cleared.
     */
    public void delRootById(String elId) {
		if(util.IsNullOrEmpty(elId)){//删除所有元素
		    for (ShapeBase root : _roots) {
			    if(root instanceof ShapeGroup){
                    ShapeGroup group = (ShapeGroup)root;
				    group.delChildrenFromStorage(this);
			    }
		    }
			_elements.clear();
	        _hoverElements.clear();
		    _roots.clear();
		}else{ // 删除单个
            ShapeBase el = _elements.get(elId);
            if(el != null){
		        delRootByShape(el);
		    }
		}
	}
    
    public void delRootByShape(ShapeBase shape) {
        if(shape != null){
            delFromMap(shape.id);
            _roots.remove(shape);
            if(shape instanceof ShapeGroup){
                ShapeGroup group = (ShapeGroup)shape;
                group.delChildrenFromStorage(this);
            }
        }
	}

    /**
     * Groups get a back-reference to this storage. A second element with the same id replaces the
     * first in the map.
     */
    public Storage addToMap(ShapeBase el) {
    	if(el instanceof ShapeGroup) {
    		ShapeGroup group = (ShapeGroup)el;
    		group._storage = this;
    	} else {
    		el.options.style().__rect=null;
    	}
    	
		_elements.put(el.id, el);
		return this;
	}

    public ShapeBase get(String elId) {  	
		return _elements.get(elId);
	}
    
    public Storage delFromMap(String elId) {
        ShapeBase el = _elements.get(elId);
        if(el != null){
            _elements.remove(elId);
            if(el instanceof ShapeGroup){
                ((ShapeGroup)el)._storage=null;
            }
        }
        return this;
	}
    
	public void dispose() {
		_elements.clear();
		_roots.clear();
		_hoverElements.clear();
	}
}
