/*
 * Downloads a server file section by section, decoding each reply and assembling it in a ".tmp"
 * file under the user's document directory before moving it into place. _download sends one
 * section request with the stored credentials, and the reply callback hands a successful result to
 * _on_download. _on_download writes the bytes, then either requests the next section by calling
 * _download again, or finishes with a size check and _on_download_ok. Subclasses get progress,
 * success and failure through the overridable hooks. A false return from _on_download_process
 * stops further requests and suppresses the final ok or size error.
 */
package com.tz.util;

import android.util.Base64;

import com.google.gson.Gson;
import com.tz.model.TZServerUserModel;

import java.io.File;
import java.io.IOException;

public class TZDownloadBase {

    //
    // TRAGET_TYPE 下载目标类别
    //
    final static int TRAGET_TYPE_SOURCE_TABLE = 2; // 数据表
    final static int TRAGET_TYPE_REPORT = 3; // 报表的图片

    //
    // 自动调用
    //

    // 返回是否应该继续下载
    protected boolean _on_download_process(int report_id, WebApiClient.FileSectionModel file_section) {
        // The default keeps every chain going; subclasses return false to stop requesting sections
        // and to skip the final ok or size-error hook.
        return true;
    }

    /**
     * Called only after the last section, once the assembled file matches the reported size.
     */
    protected void _on_download_ok(int report_id, WebApiClient.FileSectionModel file_section) {

    }

    /**
     * Receives failures that carry no section: a transport failure or a reply whose success flag
     * is false. The base class ignores them.
     */
    protected void _on_download_error(String error_message) {

    }

    /**
     * Receives failures tied to a section, from the path, decode, size and IOException checks; the
     * base class only logs them.
     */
    protected void _on_download_error(int report_id, WebApiClient.FileSectionModel file_section, String error_message) {
        MyLog.logMsg("_on_download_error report_id:" + report_id
                + " file_section start_post:" + file_section.start_pos
                + " end_pos:" + file_section.end_pos
                + " error_message:" + error_message);
    }

    /**
     * Each call sends one request and returns before any reply, so sections proceed one request at
     * a time through the callback below.
     */
    protected void _download(int report_id, WebApiClient.FileSectionModel file_section) {
        // The same user model supplies the credentials here and the document_dir and
        // secret_password used when the reply is written.
        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();

        WebApiClient.DownloadFileInput input_model = new WebApiClient.DownloadFileInput();
        input_model.user_name = server_user_model.user_name;
        input_model.password = server_user_model.web_password;
        input_model.report_id = report_id;
        input_model.file_section = file_section;

        TZUtil.s_get_app_delegate().client.DownloadFile(input_model, new WebApiClient.WebApiCallback() {
            @Override
            public void OnSuccess(Gson gson, String response_string) {
                WebApiClient.DownloadFileResult t = gson.fromJson(response_string, WebApiClient.DownloadFileResult.class);
                // Failed replies are reported without section details; only successful ones reach
                // _on_download.
                if (!t.success) {
                    MyLog.logMsg("_download fail error:" + t.error_message);
                    _on_download_error(t.error_message);
                } else {
                    try {
                        // An IOException, for example from canonicalizing the path in
                        // _is_in_document_dir, is reported against the section in the reply.
                        _on_download(t);
                    } catch (IOException e) {
                        e.printStackTrace();
                        _on_download_error(t.report_id, t.file_section, e.toString());
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                MyLog.logMsg("_download onFailure error:" + err);
                _on_download_error(err);
            }
        });
    }

    protected void _on_download(WebApiClient.DownloadFileResult result) throws IOException {
        final TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        // Without a user model there is no document directory, so the reply is dropped without
        // calling any hook.
        if (server_user_model == null) {
            MyLog.logMsg("_on_download server_user_model == null");
            return;
        }
        // Rejects a local_file that resolves outside document_dir, for example through "..",
        // before any byte is written.
        if (!_is_in_document_dir(server_user_model.document_dir, result.file_section.local_file)) {
            String error_message = "文件路径无效(" + result.file_section.local_file + ")";
            MyLog.logMsg("_on_download _on_download_error:" + error_message);
            _on_download_error(result.report_id, result.file_section, error_message);
            return;
        }
        // Sections accumulate in local_file plus ".tmp" and replace local_file only once the full
        // size is confirmed.
        final String temp_file_path = server_user_model.document_dir + result.file_section.local_file + ".tmp";

        byte[] data_un_gzip = null;
        if (result.file_section.target_type == TRAGET_TYPE_SOURCE_TABLE) {
            //
            // 下载数据时，需要解密，result.section_content 应该返回 gzip 压缩后并加密的数据
            //
            try {
                data_un_gzip = Base64.decode(result.section_content, Base64.DEFAULT);
                data_un_gzip = AES.Decrypt(data_un_gzip, server_user_model.secret_password);
                data_un_gzip = Gzip.unGZip(data_un_gzip);
            } catch (Exception e) {
                e.printStackTrace();
                data_un_gzip = null;
            }
            // Any exception from decoding, decrypting or decompressing, or a null result from
            // those helpers, ends as the same parse-failure error.
            if (data_un_gzip == null) {
                String error_message = "数据表(ID=" + result.file_section.target_id + ")数据解析失败";
                MyLog.logMsg("_on_download _on_download_error:" + error_message);
                _on_download_error(result.report_id, result.file_section, error_message);
                return;
            }
        } else {
            data_un_gzip = Base64.decode(result.section_content, Base64.DEFAULT);
        }

        if (result.file_section.start_pos == 0) {
            //
            // 第一段，覆盖写入临时文件
            //
            TZFileUtil.s_write_file_override(temp_file_path, data_un_gzip);
        } else {
            long downloadSize = TZFileUtil.s_get_file_size(temp_file_path);
            // A later section is appended only if the temp file holds exactly start_pos bytes.
            // With start_pos 100, a 100-byte temp file gets the section appended, while a 0- or
            // 300-byte file drops this reply without calling any hook.
            if (downloadSize != result.file_section.start_pos) {
                //
                // 优化，说明已有报表在下载，不需要重复下载
                //
                MyLog.logMsg("_on_download 优化，说明已有报表在下载，不需要重复下载");
                return;
            }
            TZFileUtil.s_write_file_append(temp_file_path, data_un_gzip);
        }

        final int file_size = result.file_section.size;

        // end_pos equal to size marks the last section; for example, size 250 fetched as 0-100,
        // 100-200 and 200-250 reaches here on the third reply.
        if (result.file_section.end_pos == result.file_section.size) {
            //
            // 临时文件为空时，检查目标文件的大小
            //
            long download_size = TZFileUtil.s_get_file_size(temp_file_path);
            boolean tem_file_exist = false;
            // An empty temp file means nothing new was assembled, so an existing complete
            // local_file still counts as success.
            if (download_size == 0)
                download_size = TZFileUtil.s_get_file_size(server_user_model.document_dir + result.file_section.local_file);
            else
                tem_file_exist = true;

            if (download_size == 0) {
                if (_on_download_process(result.report_id, result.file_section)) {
                    String error_message;
                    if (result.file_section.target_type == TRAGET_TYPE_SOURCE_TABLE)
                        error_message = "获取数据表(ID=" + result.file_section.target_id + ")";
                    else
                        error_message = "获取图片(" + result.file_section.local_file + ")";

                    error_message += "下载文件的大小出错";
                    MyLog.logMsg("_on_download 2 _on_download_error:" + error_message);
                    _on_download_error(result.report_id, result.file_section, error_message);
                }
            } else if (download_size == file_size) {
                // Only a non-empty temp file is moved; when the size came from local_file itself,
                // the file is already in place.
                if (tem_file_exist) {
                    TZFileUtil.s_move_file(temp_file_path, server_user_model.document_dir + result.file_section.local_file);
                }
                if (_on_download_process(result.report_id, result.file_section)) {
                    _on_download_ok(result.report_id, result.file_section);
                }
            } else {
                if (_on_download_process(result.report_id, result.file_section)) {
                    String error_message;
                    if (result.file_section.target_type == TRAGET_TYPE_SOURCE_TABLE)
                        error_message = "数据表(ID=" + result.file_section.target_id + ")";
                    else
                        error_message = "图片(" + result.file_section.local_file + ")";
                    error_message += "下载大小 " + download_size + " 不等于服务器源文件大小 " + result.file_section.size;

                    _on_download_error(result.report_id, result.file_section, error_message);
                }
            }
        } else if (result.file_section.end_pos < result.file_section.size) {
            // The reply's section is reused as the next request, starting where this one ended,
            // and is sent only if the subclass lets the download continue.
            if (_on_download_process(result.report_id, result.file_section)) {
                result.file_section.start_pos = result.file_section.end_pos;
                _download(result.report_id, result.file_section);
            }
        } else {
            // An end_pos beyond size is reported even when _on_download_process would have stopped
            // the chain.
            String error_message = "下载大小 " + result.file_section.end_pos + " 超过服务器源文件大小 " + result.file_section.size;
            MyLog.logMsg("_on_download _on_download_error:" + error_message);
            _on_download_error(result.report_id, result.file_section, error_message);
        }
    }

    // 本地文件必须位于 document_dir 之内
    private static boolean _is_in_document_dir(String document_dir, String local_file) throws IOException {
        // Appending "_" and taking the parent yields the canonical directory itself when
        // document_dir ends with a separator: "/d/docs/" gives /d/docs.
        File base = new File(document_dir + "_").getCanonicalFile().getParentFile();
        File target = new File(document_dir + local_file).getCanonicalFile();
        // The loop walks the target's ancestors, not the target itself. "r/1.png" resolves to
        // /d/docs/r/1.png and reaches /d/docs, while "../x" resolves to /d/x and never does.
        // Canonical paths also resolve symbolic links.
        for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
            if (f.equals(base))
                return true;
        }
        return false;
    }
}
