/*
 * Keeps an ordered list of child shapes, and keeps each child's parent link and the shared storage
 * map in step with that list. addChild and removeChild move a shape between groups. They also
 * register or drop that shape, and every shape nested inside it, in the storage; the recursive
 * addChildrenToStorage and delChildrenFromStorage do the nested walk. each visits only direct
 * children, while iterate walks the whole subtree. The group itself has no bounds and emits no
 * path.
 */
package zrender.shape;

import java.util.ArrayList;

import zrender.CtxCallback;
import zrender.Storage;
import zrender.ZRenderCallback;

public class ShapeGroup extends ShapeBase
{
    public ShapeBase clipShape = null;

    public ArrayList<ShapeBase> _children = new ArrayList<ShapeBase>();

    public ShapeGroup(Options options)
    {
        super(options);
    }

    /**
     * A group has no bounds of its own; this returns null, so callers must check for null before
     * using the result.
     */
    @Override
    public ZRect getRect(CtxCallback ctx,Style style)
    {
        return null;
    }

    /**
     * Emits no path for the group itself.
     */
    @Override
    public void buildPath(CtxCallback ctx,Style style)
    {

    }

    public ArrayList<ShapeBase> children()
    {
        return _children;
    }

    /**
     * 取下标为index的图形
     * 
     * @param idx
     * @return
     */
    public ShapeBase childAt(int idx)
    {
        return this._children.get(idx);
    }

    /**
     * 在最后添加一个图形,如果它已在其它组中,先从那个组中移除
     * 
     * @param newShape
     */
    public void addChild(ShapeBase newShape)
    {
        // Adding a group to itself is ignored.
        if (newShape == this)
        {
            return;
        }

        // Re-adding a shape that is already a child does nothing, so this method never lists it
        // twice.
        if (newShape.parent == this)
        {
            return;
        }

        // Detaching from the old parent first drops its list entry and its storage entries, before
        // the shape is registered again below.
        if (newShape.parent != null)
        {// 已经在其它组里,要从其它组去除掉
            newShape.parent.removeChild(newShape);
        }
        _children.add(newShape);
        newShape.parent = this;
        // Registers the shape only when this group is in a storage and the shape is not already in
        // that same storage; for a group, its nested shapes are then added depth-first after it.
        if ((this._storage != null) && (this._storage != newShape._storage))
        {
            this._storage.addToMap(newShape);
            // 如果是组,则它的所有子对象都要添加
            if (newShape instanceof ShapeGroup)
            {
                ShapeGroup g = (ShapeGroup) newShape;
                g.addChildrenToStorage(this._storage);
            }
        }

    }

    /**
     * 删除图形，从Group中删除一个图形
     * 从storage中也删除
     * 
     * @param newShape 要删除图形
     */
    public void removeChild(ShapeBase newShape)
    {
        // ArrayList.remove drops the first matching entry and does nothing if the shape is absent;
        // the parent link is cleared either way.
        _children.remove(newShape);
        newShape.parent = null;
        if (newShape._storage != null)
        {
            // Entries are removed by options.id; for a group, all of its nested shapes are removed
            // as well, using that group's own storage.
            this._storage.delFromMap(newShape.options.id);
            //如果是组,必须去除其子对象
            if (newShape instanceof ShapeGroup)
            {
                ShapeGroup g = (ShapeGroup) newShape;
                g.delChildrenFromStorage(g._storage);
            }
        }
    }

    /**
     * 遍历所有图形（所有的对象，不管是否在视野内)
     * 
     * @param cb
     * @param obj
     */
    public void each(ZRenderCallback cb,Object obj)
    {
        // Visits direct children only, in list order; a callback that adds or removes children
        // during the loop makes the ArrayList throw ConcurrentModificationException.
        for (ShapeBase shape : _children)
        {
        	cb.OnGroupEach(shape, obj);
        }
    }

    /**
     * 遍历所有图形（递归）（所有的对象，不管是否在视野内）
     * 
     * @param cb
     * @param obj
     */
    public void iterate(ZRenderCallback cb, Object obj)
    {
        // Pre-order depth-first walk: for children [B, D], where group B holds C, the callback
        // sees B, then C, then D.
        for (ShapeBase shape : _children)
        {
            cb.OnGroupIterate(shape, obj);

            if (shape instanceof ShapeGroup)
            {
                ShapeGroup g = (ShapeGroup) shape;
                g.iterate(cb, obj);
            }
        }
    }

    /**
     * 组的所有对象都添加到storage里
     */
    public void addChildrenToStorage(Storage newStorage)
    {
        // Registers every descendant but not this group itself; addChild registers the group first
        // and then calls this.
        for (ShapeBase shape : _children)
        {
        	newStorage.addToMap(shape);
            if (shape instanceof ShapeGroup)
            {
                ShapeGroup g = (ShapeGroup) shape;
                g.addChildrenToStorage(newStorage);
            }
        }
    }

    /**
     * 组的所有对象都从storage里删除
     */
    public void delChildrenFromStorage(Storage storage)
    {
        // Mirrors addChildrenToStorage: removes every descendant by options.id and leaves this
        // group's own entry to the caller.
        for (ShapeBase shape : _children)
        {
            storage.delFromMap(shape.options.id);
            if (shape instanceof ShapeGroup)
            {
                ShapeGroup g = (ShapeGroup) shape;
                g.delChildrenFromStorage(storage);
            }
        }
    }
}
