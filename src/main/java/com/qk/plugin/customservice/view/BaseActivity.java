/*
 * Holds the shared setup for web-backed support screens. onCreate shows the subclass's view and
 * turns on JavaScript in its WebView. It then loads the page address from a string resource with
 * two query parameters added. Subclasses supply the view, the WebView, the context used for the
 * resource lookup and both parameter values.
 */
package com.qk.plugin.customservice.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qk.plugin.customservice.utils.QKResourceUtil;

/**
 * Package: com.qk.plugin.customservice.view
 * Description: 客服页面基类：显示子类的布局，在子类的WebView里打开客服页面，
 * 地址是字符串资源qk_cs_page_url，带上loadType和用"@"连接的用户参数params
 */

public abstract class BaseActivity extends FragmentActivity {

    protected abstract WebView getWebView();

    protected abstract Context getContext();

    protected abstract String getLoadType();

    protected abstract View getView();

    protected abstract String getChannelParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before getWebView is called, so a subclass can return a WebView
        // found inside that layout.
        setContentView(getView());

        WebView webView = getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // If the resource is missing the id is 0, and getString then throws
        // Resources.NotFoundException.
        String page = getContext().getString(QKResourceUtil.getStringId(getContext(), "qk_cs_page_url"));
        // appendQueryParameter percent-encodes each value, so the "@" separators in params arrive
        // encoded and the page reads them back decoded.
        webView.loadUrl(Uri.parse(page).buildUpon()
                .appendQueryParameter("loadType", getLoadType())
                .appendQueryParameter("params", getChannelParams())
                .build().toString());
    }
}
