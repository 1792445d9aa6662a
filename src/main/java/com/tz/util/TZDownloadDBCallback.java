/*
 * Receives a data table's download progress, completion and errors. The index given to download_db
 * comes back in each call except the message-only error.
 */
package com.tz.util;

public interface TZDownloadDBCallback {
    // 返回是否应该继续下载
    boolean OnDownloadDBProcess(int index, int report_id, int source_table_id, int download_size);

    void OnDownloadDBOk(int index, int report_id, int source_table_id);

    void OnDownloadDBError(String error_message);

    void OnDownloadDBError(int index, int report_id, int source_table_id,  String error_message);
}
