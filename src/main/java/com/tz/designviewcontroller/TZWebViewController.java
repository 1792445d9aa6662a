/*
 * Shows a web page inside a fragment, with a title bar, a progress bar and back, forward, refresh
 * and close buttons. The constructor adds the signed-in user's name and password to the URL as
 * query parameters. onCreateView configures the WebView, wires the buttons and starts loading. The
 * chrome client keeps the title and progress bar current, and the view client keeps every link
 * inside this WebView. After each finished page it enables or greys out back and forward. The
 * callback is how the host learns that the page was closed, either by the close button or by going
 * back with no history left.
 */
package com.tz.designviewcontroller;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tz.R;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZUtil;

@SuppressLint("ValidFragment")
public class TZWebViewController extends Fragment implements View.OnClickListener
{
    /**
     * Called when the user closes the page; clickBack also calls it once the WebView has no
     * history left.
     */
    TZWebViewControllerCallback _callback;
    /**
     * Full URL to load, with the user credentials already appended by the two-argument
     * constructor.
     */
    String                      _url;
    WebView _webview;
    
    ProgressBar _progressbar;
    
    TextView _title;
    ImageView _back;
    ImageView _forward;
    ImageView _refresh;
    ImageView _close;
    
    public TZWebViewController()
    {
    }
    
    /**
     * Picks '?' or '&' depending on whether the URL already has a query: "page" becomes
     * "page?username=…", while "page?a=1" becomes "page?a=1&username=…". Every appended value goes
     * through Uri.encode, so spaces or '&' in a name cannot split the query.
     */
    @SuppressLint("ValidFragment")
    public TZWebViewController(String url, TZWebViewControllerCallback callback)
    {
        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        if (url.indexOf('?') < 0) {
            this._url = url + "?username=" + Uri.encode(server_user_model.user_name) + "&password=" + Uri.encode(server_user_model.md5_password);
        }
        else {
            this._url = url + "&username=" + Uri.encode(server_user_model.user_name) + "&password=" + Uri.encode(server_user_model.md5_password);
        }
        
        // custom_password is appended only when non-empty, so a user without one gets just
        // username and password.
        if (!TextUtils.isEmpty(server_user_model.custom_password)) {
            this._url += "&custom_password=" + Uri.encode(server_user_model.custom_password);
        }
        this._callback = callback;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with a null parent, so the layout is not attached here; the
        // fragment manager adds the returned view.
        View root = inflater.inflate(R.layout.web_view, null);
        this._webview = (WebView) root.findViewById(R.id.webView);
        
        WebSettings webSettings = this._webview.getSettings();
        // Wide viewport together with overview mode makes pages built for desktop widths start
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);// 这个很关键
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // WebView加载web资源
        
        WebChromeClient wvcc = new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // _title is read here, so it must already be looked up before the first title
                // arrives; loadUrl is called only after every field is assigned.
                TZWebViewController.this._title.setText(title);
            }
            
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden,
                // so a later navigation shows progress once more.
                if (newProgress == 100) {
                    // 网页加载完成
                    TZWebViewController.this._progressbar.setVisibility(View.GONE);
                }
                else {
                    // 加载中
                    if (TZWebViewController.this._progressbar.getVisibility() == View.GONE) {
                        TZWebViewController.this._progressbar.setVisibility(View.VISIBLE);
                    }
                    TZWebViewController.this._progressbar.setProgress(newProgress);
                }
                
                super.onProgressChanged(view, newProgress);
            }
        };
        
        this._webview.setWebChromeClient(wvcc);
        
        // 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        
        WebViewClient wvc = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the URL here and returning true keeps all navigation in this WebView
                // instead of handing it to an outside browser.
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// ...而不是调用系统浏览器或者第三方浏览器
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Runs after each page so that back and forward match the WebView's current
                // history.
                TZWebViewController.this._set_image_state(TZWebViewController.this._back, view.canGoBack());
                TZWebViewController.this._set_image_state(TZWebViewController.this._forward, view.canGoForward());
            }
        };
        this._webview.setWebViewClient(wvc);
        
        this._back = (ImageView) root.findViewById(R.id.webview_back);
        this._back.setOnClickListener(this);
        
        this._forward = (ImageView) root.findViewById(R.id.webview_forward);
        this._forward.setOnClickListener(this);
        
        this._refresh = (ImageView) root.findViewById(R.id.webview_refresh);
        this._refresh.setOnClickListener(this);
        
        this._close = (ImageView) root.findViewById(R.id.webview_close);
        this._close.setOnClickListener(this);
        
        this._title = (TextView) root.findViewById(R.id.webview_title);
        this._progressbar = (ProgressBar) root.findViewById(R.id.webview_progressbar);
        
        // Both buttons start disabled and grey, because there is no history before the first page
        // finishes.
        this._set_image_state(this._back, false);
        this._set_image_state(this._forward, false);
        
        this._webview.loadUrl(this._url);
        
        return root;
    }
    
    @Override
    public void onClick(View v)
    {
        // Forward does nothing when there is no forward history. Refresh reloads the current page,
        // not the original _url.
        switch (v.getId()) {
            case R.id.webview_back:
                clickBack();
                break;
            case R.id.webview_forward: {
                if (this._webview.canGoForward()) {
                    this._webview.goForward();
                }
            }
                break;
            case R.id.webview_refresh:
                this._webview.reload();
                break;
            case R.id.webview_close:
                this._callback.OnWebViewControllerClosed();
                break;
        }
    }
    
    /**
     * Steps back one page when possible; otherwise it treats back as closing the page and notifies
     * the callback.
     */
    public void clickBack()
    {
        if (this._webview.canGoBack()) {
            this._webview.goBack();
        }
        else {
            this._callback.OnWebViewControllerClosed();
        }
    }
    
    /**
     * With enable false the button stops taking clicks and is drawn grey by a saturation-0 color
     * matrix. With enable true the filter is cleared so the icon shows its own colors again.
     */
    void _set_image_state(ImageView v, boolean enable)
    {
        v.setEnabled(enable);
        if (enable) {
            v.setColorFilter(null);
        }
        else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            v.setColorFilter(filter);
        }
    }
    
    /**
     * Implemented by the host so it can remove this fragment once the user leaves the page.
     */
    public interface TZWebViewControllerCallback
    {
        void OnWebViewControllerClosed();
    }
}
