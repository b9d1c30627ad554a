/*
 * Shows a web page inside the SDK's fragment flow. newInstance stores the url, the title and a
 * status-bar flag in the fragment arguments. initArgument reads the url back and returns false
 * when there are no arguments or no url. initView fills in the title and sets up the WebView,
 * loadData loads the url, and onDestroy destroys the WebView.
 */
package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/** A web page with a title and a back button. */
public class BrowserFragment extends BaseFragment {
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SHOW_STATUS_BAR = "show_status_bar";
    private String url;
    private WebView webView;

    /**
     * The values go into the arguments Bundle rather than into fields, so they are still there
     * when the fragment is recreated from its arguments.
     */
    public static BrowserFragment newInstance(String url, String title, boolean showStatusBar) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_URL, url);
        arguments.putString(KEY_TITLE, title);
        arguments.putBoolean(KEY_SHOW_STATUS_BAR, showStatusBar);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "lg_browser";
    }

    @Override
    protected boolean isShowStatusBar() {
        return getArguments().getBoolean(KEY_SHOW_STATUS_BAR);
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        url = arguments == null ? null : arguments.getString(KEY_URL);
        return url != null;
    }

    @Override
    protected void initView() {
        fitStatusBar((ViewGroup) containerView);
        ((TextView) findViewById(ResourceUtils.getIdByName("lg_browser_title"))).setText(getArguments().getString(KEY_TITLE));
        webView = findViewById(ResourceUtils.getIdByName("lg_browser_webview"));
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
        findViewById(ResourceUtils.getIdByName("lg_browser_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is still null if initView never ran, so it is checked first. destroy releases
        // the WebView's resources.
        if (webView != null) {
            webView.destroy();
        }
    }
}
