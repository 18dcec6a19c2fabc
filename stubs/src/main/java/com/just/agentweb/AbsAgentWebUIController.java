// Stand-in for AgentWeb's UI controller: the app's own controller asks the user.
package com.just.agentweb;

import android.webkit.WebView;

public abstract class AbsAgentWebUIController {
    /** Asks whether to open the address in another app; open runs when the user agrees. */
    public abstract void onOpenPagePrompt(WebView view, String url, Runnable open);
}
