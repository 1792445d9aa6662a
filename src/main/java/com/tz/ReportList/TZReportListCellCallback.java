/*
 * Callback a cell's owner implements to delete the cell at an index.
 */
package com.tz.ReportList;

public interface TZReportListCellCallback
{
    void OnDeleteCell(int index);
}
