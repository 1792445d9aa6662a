package com.tz.ReportList;

/**
 * Report lists push and pop their fragments through the navigation controller that implements this.
 */
public interface TZReportListCallback
{
    void pushReportViewController(TZCateReportFragmentBase vc);

    void popReportViewController();
}
