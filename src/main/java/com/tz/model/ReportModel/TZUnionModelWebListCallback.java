/*
 * Extends the list callback with a visibility check that gates handling of web replies, a signal
 * for each finished report, and download error, progress and finish hooks.
 */
package com.tz.model.ReportModel;

public interface TZUnionModelWebListCallback extends TZUnionModelListCallback {
	boolean OnUnionModelWebListIsViewVisible();

	void OnUnionModelWebListLoadOneFinished();

	void OnUnionModelWebListDownloadError(String error_message);

	void OnUnionModelWebListDownloadProcess(int index, int array_count,
			int last_order, int array_count_with_folder, int total_size,
			int done_size);

	void OnUnionModelWebListDownloadFinish(int index, int array_count,
			int last_order, int array_count_with_folder, int total_size,
			int done_size);
}
