/*
 * Shows a web page in the navigation area, with a progress bar and a refresh button. onCreateView
 * sets up the WebView and a chrome client that drives the progress bar, plus a view client that
 * keeps links inside the view. It then builds the address from the configured custom button URL
 * and the signed-in user's model. A relative path is resolved against the user's server, and user
 * parameters are added only when the address has a path. Refresh reloads whatever page is current.
 */
package com.tz.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tz.R;
import com.tz.TZApplication;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZUtil;

import java.util.Date;

@SuppressLint("ValidFragment")
public class TZWebViewFragment extends TZBaseFragment implements View.OnClickListener {
    WebView _webview;

    ProgressBar _progressbar;

    ImageView _refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.webview_panel, null);
        this._webview = (WebView) root.findViewById(R.id.webView);


        WebSettings webSettings = this._webview.getSettings();
        webSettings.setUseWideViewPort(true);// 这个很关键
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // WebView加载web资源

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; a lower value shows it again if hidden and sets its
                // progress.
                if (newProgress == 100) {
                    // 网页加载完成
                    TZWebViewFragment.this._progressbar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (TZWebViewFragment.this._progressbar.getVisibility() == View.GONE) {
                        TZWebViewFragment.this._progressbar.setVisibility(View.VISIBLE);
                    }
                    TZWebViewFragment.this._progressbar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        };

        this._webview.setWebChromeClient(wvcc);

        // 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开

        WebViewClient wvc = new WebViewClient() {
            // Returning true after loading the URL here keeps navigation inside this WebView
            // rather than an outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转

                return true;// ...而不是调用系统浏览器或者第三方浏览器
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        };
        this._webview.setWebViewClient(wvc);

        this._refresh = (ImageView) root.findViewById(R.id.webview_refresh);
        this._refresh.setOnClickListener(this);

        this._progressbar = (ProgressBar) root.findViewById(R.id.webview_progressbar);


        TZServerUserModel model = TZApplication.get_instance().server_user_model;
        String custom_url = TZUtil.s_ome_model.custom_button_url;
        //是否要添加后缀
        Boolean add_parameter = false;
        StringBuilder url = new StringBuilder();

        // Full http or https addresses are used as given. Anything else is treated as a path on
        // the user's own server.
        if (custom_url.startsWith("http://") || custom_url.startsWith("https://")) {
            url.append(custom_url);
            // 只有带路径的完整地址才添加参数
            int i = custom_url.indexOf("/", 8);
            add_parameter = i > 0;
        } else {
            url.append("http://");
            // ip_port stores the port after an underscore; replacing it with a colon turns, for
            // example, "host_8080" into "host:8080".
            url.append(model.ip_port.replace('_', ':'));
            if (custom_url.charAt(0) != '/') {
                url.append('/');
            }
            url.append(custom_url);
            add_parameter = true;
        }


        if (add_parameter) {
            // The '?' or '&' choice uses custom_url, which is what was appended, so an existing
            // query is extended instead of opened twice.
            if (!custom_url.contains("?")) {
                url.append("?");
            } else {
                url.append("&");
            }

            url.append("user_cid_path=");
            url.append(Uri.encode(model.user_cid_path));

            url.append("&user_name=");
            url.append(Uri.encode(model.user_name));

            url.append("&password=");
            url.append(Uri.encode(model.md5_password));

            url.append("&user_role=");
            url.append(Uri.encode(model.user_role));

            url.append("&user_database=");
            url.append(Uri.encode(model.user_database));

            // The current time in milliseconds gives each built URL a different zdt value.
            url.append("&zdt=");
            url.append(new Date().getTime());
        }

        this._webview.loadUrl(url.toString());


        return root;

    }

    @Override
    public void onClick(View v) {
        // Reload repeats the current page, not the URL built above, so any zdt value is not
        // renewed.
        switch (v.getId()) {
            case R.id.webview_refresh:
                this._webview.reload();
                break;
        }
    }
}
