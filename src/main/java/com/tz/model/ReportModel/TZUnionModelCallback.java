/*
 * Events TZUnionModel sends while a report downloads: progress, part completion, errors, the
 * design-ready signal and the linked-report check.
 */
package com.tz.model.ReportModel;

public interface TZUnionModelCallback {

	public abstract void OnUnionModelDownloadDBOk(int index,int report_id, int source_table_id);

	/**
	 * Returning false stops the table: TZUnionModel clears its downloading flag and passes false
	 * back to the downloader.
	 */
	public abstract boolean OnUnionModelDownloadDBProcess(int index,int report_id, int source_table_id,
			int current_size);

	public abstract void OnUnionModelDownloadError(String error_message);

	public abstract void OnUnionModelDownloadImageOk(int index,int report_id,
			String web_file_name, int image_size);

	public abstract boolean OnUnionModelDownloadImageProcess(int index,int report_id,
			int current_size);

	public abstract void OnUnionModelDownloadProgress(int index,int report_id,
			int current_image_size, int all_image_size, int current_row_count,
			int all_row_count);

	public abstract boolean OnUnionModelDownloadTableProcess(int index,int report_id,
			int source_table_id, int current_row_count);

	/**
	 * Receives the raw link_report_ids string and answers whether all linked reports are
	 * downloaded.
	 */
	public abstract boolean OnUnionModelIsLinkDownloadFinish(String link_report_ids);

	public abstract void OnUnionModelDownloadDesignOk(int index, int report_id);

}
