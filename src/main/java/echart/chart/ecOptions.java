/*
 * Holds a drag target and dragged style; CalculableShape is an inner abstract shape needing an
 * enclosing ecOptions instance.
 */
package echart.chart;

import zrender.shape.Options;
import zrender.shape.ShapeBase;
import zrender.shape.Style;

public class ecOptions {
	public CalculableShape target = null;
	public Style dragged = new Style();
	public abstract class CalculableShape extends ShapeBase {
		public Style highlightStyle = new Style();
		public CalculableShape(Options options_) {
			super(options_);
		}
	}
}
