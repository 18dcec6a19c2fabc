// Stand-in for AgentWeb's settings type.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {
    /** Applies the settings to the WebView. */
    void toSetting(WebView webView);

    WebSettings getWebSettings();

    void bindAgentWebSupport(AgentWeb agentWeb);
}
