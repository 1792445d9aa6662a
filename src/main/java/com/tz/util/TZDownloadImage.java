/*
 * Adapts the sectioned downloader to report images, forwarding progress and completion to a
 * TZDownloadImageCallback keyed by index, report id and web file name. Both error hooks pass on
 * only the message, through the one-argument OnDownloadImageError.
 */
package com.tz.util;

public class TZDownloadImage extends TZDownloadBase {

    TZDownloadImageCallback _callback;

    @Override
    protected boolean _on_download_process(int report_id, WebApiClient.FileSectionModel file_section) {
        return _callback.OnDownloadImageProcess(file_section.index, report_id, file_section.name, file_section.end_pos);
    }

    @Override
    protected void _on_download_ok(int report_id, WebApiClient.FileSectionModel file_section) {
        _callback.OnDownloadImageOk(file_section.index, report_id, file_section.name);
    }

    @Override
    protected void _on_download_error(String error_message) {
        _callback.OnDownloadImageError(error_message);
    }

    @Override
    protected void _on_download_error(int report_id, WebApiClient.FileSectionModel file_section, String error_message) {
        _callback.OnDownloadImageError(error_message);
    }

    public TZDownloadImage(TZDownloadImageCallback callback) {
        _callback = callback;
    }

    public void download_image(int index, int report_id, String report_web_file, String report_local_file) {
        WebApiClient.FileSectionModel file_section = new WebApiClient.FileSectionModel();
        file_section.target_type = TRAGET_TYPE_REPORT;
        file_section.target_id = report_id;
        file_section.index = index;
        // name carries the web file name that the callbacks report back.
        file_section.name = report_web_file;
        file_section.local_file = report_local_file;
        file_section.size = -1;
        // Images always start from byte 0, so the first reply overwrites any leftover temp file.
        file_section.start_pos = 0;

        _download(report_id, file_section);
    }

}
