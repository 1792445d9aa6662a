/*
 * Downloads an application package over HTTP on a background pool thread while a modal progress
 * dialog shows progress, then opens the package installer and kills the current process. The
 * constructor builds and shows the dialog and starts downFile with itself as the Handler. The
 * worker thread only posts numbered Messages, which handleMessage applies to the views on the
 * Handler's thread: 1 carries the total length, 2 the running byte count, 3 completion, and 9 an
 * error or cancel text. The cancel button and the worker share the _stop flag.
 */
package com.tz.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The no-argument Handler constructor binds to the Looper of the constructing thread, so the view
 * updates in handleMessage are valid only when the object is created on the UI thread.
 */
public class TZDownloadClient extends Handler {

    Context _context;

    public Dialog _progress_bar;
    private final TextView _tvTitle;
    private final TextView _tvMsg;
    private final TextView _tvPercent;
    private final ProgressBar _pb;
    private final Button _cancel;

    /**
     * Set by the cancel button and read by the worker between chunks; the worker clears it after
     * reporting the cancel.
     */
    private boolean _stop = false;

    private Runnable _myRnnable;

    public TZDownloadClient(Context context, String url) {
        _context = context;

        View view = View.inflate(_context, R.layout.view_progressdialog, null);

        _tvTitle = (TextView) view.findViewById(R.id.tv_progress_title);
        _tvMsg = (TextView) view.findViewById(R.id.tv_progress_msg);
        _tvPercent = (TextView) view.findViewById(R.id.tv_progress_percent);
        _pb = (ProgressBar) view.findViewById(R.id.pb_bar);
        _cancel = (Button) view.findViewById(R.id.bt_cancle);

        _progress_bar = new Dialog(_context);
        // The back key cannot dismiss the dialog, so cancelling goes through the button's _stop
        // flag.
        _progress_bar.setCancelable(false);
        _progress_bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _progress_bar.setContentView(view);

        _tvTitle.setText("正在下载");
        _tvMsg.setText("请稍候...");
        _progress_bar.show();

        _cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only sets the flag; the dialog stays open until the worker's next read returns
                // and it posts message 9.
                _stop = true;
            }
        });

        // 开始下载
        downFile(url, this);

    }

    //Handler 异步处理数据与UI
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // An unknown length arrives as a negative value, so the bar becomes indeterminate
                // instead of taking a negative maximum.
                _pb.setIndeterminate(msg.arg1 <= 0);
                _pb.setMax(msg.arg1);  // 下载一开始，获得文件总长度
                break;
            case 2:
                _pb.setProgress(msg.arg1); // 每一次下载都返回下载长度
                DecimalFormat df = new DecimalFormat("0.##"); //四舍五入保留2位小数
                // For example, 51200 of 204800 bytes gives 25, shown as "25%", and 1 of 3 gives
                // 33.33... shown as "33.33%". Without a known length the text is left unchanged.
                double d = (msg.arg1 * 100.0) / msg.arg2;
                String st = df.format(d);
                if (msg.arg2 > 0) {
                    _tvPercent.setText(st + "%");
                }
                break;
            case 3:
                //下载完毕，关闭对话框并打开安装界面
                _progress_bar.dismiss();
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the same external-storage file the worker wrote, typed as a package
                // archive so the installer handles it.
                it.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "BI.apk")), "application/vnd.android.package-archive");
                _context.startActivity(it);
                // Kills this process right after starting the installer, so nothing queued after
                // this message runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 9:
                //显示异常信息
                MyLog.logMsg("4 show toast message:" + msg.obj.toString());
                // Cancel and failures both land here: the text is shown as a toast and the dialog
                // closes without installing.
                Toast.makeText(_context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                _progress_bar.dismiss();
                break;
        }
    }

    public void downFile(final String url, final Handler handler) {
        // 使用 Runnable 匿名内部类创建线程
        _myRnnable = new Runnable() {
            public void run() {
                // The blocking network and file work runs here, on the pool thread, never on the
                // Handler's thread.
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);//通过get方式去加载文件
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();   //获取文件大小
                    is = entity.getContent();
                    if (is != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        // An unknown length of -1 passes through unchanged, so message 1 sets the
                        // bar to indeterminate.
                        msg.arg1 = (int) length;  //标记
                        handler.sendMessage(msg);  //获得文件长度，给进度条最大值赋值
                        // Overwrites any earlier BI.apk at the root of external storage.
                        File file = new File(Environment.getExternalStorageDirectory(), "BI.apk");  //新建文件--sd卡+文件名
                        fos = new FileOutputStream(file);   //文件输出流
                        byte[] buf = new byte[1024 * 100];  //数据缓存
                        int ch = -1;
                        int count = 0;  //进度记录
                        while ((ch = is.read(buf)) != -1) {  //循环写入文件
                            // Checked after each read, so cancelling discards the chunk just read
                            // and leaves a partial file.
                            if (_stop) {
                                break;
                            }
                            fos.write(buf, 0, ch);
                            count += ch;
                            // One message per read of up to 100 KB; count is cumulative, so the
                            // bar and the percent show total progress.
                            Message msg2 = new Message();
                            msg2.what = 2;
                            msg2.arg1 = count;
                            msg2.arg2 = (int) length;
                            handler.sendMessage(msg2);  //进度条赋值
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    // A cancelled download reports through message 9 and clears the flag; only a
                    // loop that ran to the end of the stream posts 3 and installs.
                    if (_stop) {
                        Message msg1 = new Message();
                        msg1.what = 9;
                        msg1.obj = "已取消下载";
                        handler.sendMessage(msg1);
                        _stop = false;
                    } else {
                        Message msg1 = new Message();
                        msg1.what = 3;
                        handler.sendMessage(msg1); //完成文件下载，安装应用
                    }

                } catch (ClientProtocolException e) {
                    // Every failure, including runtime exceptions, becomes message 9 carrying the
                    // exception text.
                    sendWrongMsg(handler, e); //client协议异常
                } catch (IOException e) {
                    sendWrongMsg(handler, e);  //网络异常
                } catch (Exception e) {
                    sendWrongMsg(handler, e);
                } finally {
                    if (fos != null) { //finally保证资源释放
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        };
        // The constructor calls this, so each new instance starts a download at once on the app
        // delegate's pool.
        TZUtil.s_get_app_delegate().pool.execute(_myRnnable);
    }

    //打包异常消息的抽取函数
    public void sendWrongMsg(Handler handler, Exception e) {
        Message msg1 = new Message();
        msg1.what = 9;
        // A null exception yields the cancel text; otherwise the message is used, or toString when
        // getMessage returns null.
        if (e == null) {
            msg1.obj = "取消下载";
        } else {
            msg1.obj = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        handler.sendMessage(msg1);
    }
}
