// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.renderer;

public class XEnum {
    public enum PointerStyle { LINE, TRIANGLE }

    public enum Location { TOP, BOTTOM }
}
