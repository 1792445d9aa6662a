/*
 * Receives a TZDownloadTable sync's per-section row counts with a continue flag, plus completion
 * and errors.
 */
package com.tz.util;

public interface TZDownloadTableCallback {
	public void OnDownloadTableOk(int index, int report_id, int source_table_id);
	public void OnDownloadTableError(String error_message);
	public boolean OnDownloadTableProcess(int index, int report_id, int source_table_id, int rows);
}
