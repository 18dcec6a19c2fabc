/*
 * Replaces the AgentWeb library's open-page prompt with a dialog built on the given activity, and
 * puts the page's address into the message text.
 */
package web;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.appyet.R;
import com.just.agentweb.AbsAgentWebUIController;

/**
 * Asks the user before a page opens another app.
 */
public class WebUiController extends AbsAgentWebUIController {
    private final Activity activity;

    public WebUiController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpenPagePrompt(WebView view, String url, final Runnable open) {
        // The open action runs only from the OK button; Cancel has no listener, so cancelling or
        // dismissing leaves the page where it is.
        new AlertDialog.Builder(this.activity)
                .setMessage(this.activity.getString(R.string.open_other_app, url))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        open.run();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
