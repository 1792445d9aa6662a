package com.tz.ReportList;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface TZReportListCallback
{
}
