/*
 * Per-shape visitor that Storage.iterShape calls for each shape.
 */
package zrender;

import zrender.shape.ShapeBase;

public interface StorageCallback {
	Boolean OnIterateShape(ShapeBase shape);
}
