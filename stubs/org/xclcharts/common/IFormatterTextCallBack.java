// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
