/*
 * Receives report-image download progress, completion and errors; download_size is the end
 * position of the last section written.
 */
package com.tz.util;

public interface TZDownloadImageCallback {
    // 返回是否应该继续下载
    boolean OnDownloadImageProcess(int index, int report_id, String image_web_name, int download_size);

    void OnDownloadImageOk(int index, int report_id, String image_web_name);

    void OnDownloadImageError(String error_message);

    void OnDownloadImageError(int index, int report_id, String image_web_name, String error_message);
}
