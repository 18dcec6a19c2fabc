// Stand-in for AgentWeb's WebChromeClient: it moves the progress indicator.
package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb agentWeb;

    /**
     * Only this override moves the indicator, so a subclass must call super. In the library a
     * wrapping client drives the indicator regardless.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (this.agentWeb.indicator != null) {
            this.agentWeb.indicator.setProgress(progress);
            this.agentWeb.indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
