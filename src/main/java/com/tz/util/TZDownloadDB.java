/*
 * Adapts the sectioned downloader to data tables, forwarding each hook to a TZDownloadDBCallback
 * with the section's index, report id and source table id. download_db fills in a source-table
 * section and starts the first request; the base class then carries it through decryption,
 * assembly and completion.
 */
package com.tz.util;

public class TZDownloadDB extends TZDownloadBase {

    TZDownloadDBCallback _callback;

    @Override
    protected boolean _on_download_process(int report_id, WebApiClient.FileSectionModel file_section) {
        // download_size receives end_pos, the byte count the temp file holds after this section.
        return _callback.OnDownloadDBProcess(file_section.index, report_id, file_section.target_id, file_section.end_pos);
    }

    @Override
    protected void _on_download_ok(int report_id, WebApiClient.FileSectionModel file_section) {
        _callback.OnDownloadDBOk(file_section.index, report_id, file_section.target_id);
    }

    @Override
    protected void _on_download_error(String error_message) {
        _callback.OnDownloadDBError(error_message);
    }

    @Override
    protected void _on_download_error(int report_id, WebApiClient.FileSectionModel file_section, String error_message) {
        _callback.OnDownloadDBError(file_section.index, report_id, file_section.target_id, error_message);
    }

    public TZDownloadDB(TZDownloadDBCallback callback) {
        _callback = callback;

    }

    public void download_db(int index, int report_id, int source_table_id, String report_local_file, int report_local_file_size) {
        WebApiClient.FileSectionModel file_section = new WebApiClient.FileSectionModel();
        file_section.target_type = TRAGET_TYPE_SOURCE_TABLE;
        file_section.target_id = source_table_id;
        file_section.index = index;
        file_section.name = "tz.db";
        file_section.local_file = report_local_file;
        file_section.size = -1;
        // A nonzero start_pos continues only if the .tmp file already holds exactly that many
        // bytes; otherwise the reply is dropped with no callback.
        file_section.start_pos = report_local_file_size;

        _download(report_id, file_section);
    }
}
