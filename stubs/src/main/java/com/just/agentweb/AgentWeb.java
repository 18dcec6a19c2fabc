// Stand-in for the AgentWeb library over the platform WebView: the builder chain, a progress
// indicator, an error page for a main-frame error, strict security settings, and links to other
// apps (unknown schemes) handled as the chosen OpenOtherPageWays says.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    public enum SecurityType {
        STRICT_CHECK
    }

    private final Fragment fragment;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private int indicatorColor;
    private int indicatorHeight;
    private IAgentWebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private SecurityType securityType;
    AbsAgentWebUIController uiController;
    private int errorLayout;
    private int errorClickId;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    boolean interceptUnknownUrl;
    private android.webkit.WebView webView;
    ProgressBar indicator;
    private View errorView;

    private AgentWeb(Fragment fragment) {
        this.fragment = fragment;
    }

    public static AgentWeb with(Fragment fragment) {
        return new AgentWeb(fragment);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    public AgentWeb useDefaultIndicator(int color, int height) {
        this.indicatorColor = color;
        this.indicatorHeight = height;
        return this;
    }

    public AgentWeb setAgentWebWebSettings(IAgentWebSettings settings) {
        this.settings = settings;
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient client) {
        this.webChromeClient = client;
        return this;
    }

    public AgentWeb setSecurityType(SecurityType type) {
        this.securityType = type;
        return this;
    }

    public AgentWeb setAgentWebUIController(AbsAgentWebUIController controller) {
        this.uiController = controller;
        return this;
    }

    /** The layout shown over the page on a main-frame error; a click on clickId (-1: anywhere) reloads. */
    public AgentWeb setMainFrameErrorView(int layout, int clickId) {
        this.errorLayout = layout;
        this.errorClickId = clickId;
        return this;
    }

    public AgentWeb setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
        this.openOtherPageWays = ways;
        return this;
    }

    /** Addresses of schemes the WebView cannot load go to another app instead. */
    public AgentWeb interceptUnkownUrl() {
        this.interceptUnknownUrl = true;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AgentWeb createAgentWeb() {
        FrameLayout frame = new FrameLayout(this.parent.getContext());
        this.webView = new android.webkit.WebView(this.parent.getContext());
        frame.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        if (this.indicatorHeight > 0) {
            // The height is used as pixels and the colour literally, so -1 paints white. The
            // library reads the height in dp and takes -1 as its default colour.
            this.indicator = new ProgressBar(this.parent.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            this.indicator.getProgressDrawable().setColorFilter(this.indicatorColor, PorterDuff.Mode.SRC_IN);
            this.indicator.setVisibility(View.GONE);
            frame.addView(this.indicator, new FrameLayout.LayoutParams(-1, this.indicatorHeight));
        }
        this.parent.addView(frame, this.layoutParams);
        this.settings.toSetting(this.webView);
        if (this.securityType == SecurityType.STRICT_CHECK) {
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
        }
        this.webViewClient.agentWeb = this;
        this.webChromeClient.agentWeb = this;
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.webChromeClient);
        this.settings.bindAgentWebSupport(this);
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        this.webView.loadUrl(url);
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public android.webkit.WebView getWebView() {
        return this.webView;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return this.settings;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onDestroy() {
        this.webView.stopLoading();
        ((ViewGroup) this.webView.getParent()).removeView(this.webView);
        this.webView.destroy();
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    void showMainFrameError() {
        // With no layout set, nothing is shown on a main-frame error, and only a click hides the
        // error view again. The library shows its own default error page and also hides it once a
        // later load finishes without error.
        if (this.errorLayout == 0) {
            return;
        }
        if (this.errorView == null) {
            ViewGroup frame = (ViewGroup) this.webView.getParent();
            this.errorView = LayoutInflater.from(frame.getContext()).inflate(this.errorLayout, frame, false);
            frame.addView(this.errorView);
            View reload = this.errorClickId == -1 ? this.errorView : this.errorView.findViewById(this.errorClickId);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }
        this.errorView.setVisibility(View.VISIBLE);
    }

    /** Opens the address in another app, asking first when so chosen. */
    boolean openOtherApp(final String url) {
        Runnable open = new Runnable() {
            @Override
            public void run() {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };
        // ASK opens the app at once when no controller is set, and startActivity runs without
        // checking that any app can take the address. The library asks through its default
        // controller and looks up a handling app first.
        if (this.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK && this.uiController != null) {
            this.uiController.onOpenPagePrompt(this.webView, url, open);
        } else {
            open.run();
        }
        return true;
    }
}
