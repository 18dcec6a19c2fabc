// Stand-in for AgentWeb's WebViewClient: shows the error page on a main-frame error and sends
// addresses of unknown schemes to another app when AgentWeb intercepts them.
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        boolean known = "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme) || "about".equals(scheme);
        if (!known && this.agentWeb.interceptUnknownUrl) {
            return this.agentWeb.openOtherApp(request.getUrl().toString());
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            this.agentWeb.showMainFrameError();
        }
    }
}
