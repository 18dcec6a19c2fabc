/*
 * Picks the activity class and intent extras from the screen property, launches that activity
 * under Robolectric, optionally opens explore or a player sheet, and then prints the action bar
 * title and a depth-first walk of the visible views. print() is the only source of output; it
 * reports loaded web addresses, image requests, progress bars and non-empty text in tree order,
 * and then repeats the walk for the latest dialog if it is still showing.
 */
package com.appyet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.activity.MainActivity;
import com.facebook.drawee.view.DraweeView;
import com.appyet.activity.forum.ForumProfileActivity;
import com.appyet.activity.forum.ForumStatisticsActivity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's host for the README's start command (not a test): launches MainActivity on the screen
 * given as -Dscreen (explore, module:ID, speed, sleep, profile:NAME,
 * statistics, photo:ADDRESS_OR_FILE), idles, and prints the screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // An empty default launches MainActivity with no module extra.
        String screen = System.getProperty("screen", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (screen.startsWith("module:")) {
            // A non-numeric id such as "module:x" makes parseLong throw before anything launches.
            intent.putExtra("ModuleId", Long.parseLong(screen.substring("module:".length())));
        }
        // AsyncTask work then runs at once on the calling thread, so loaded data is in place
        // before idling and printing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This extra is added on every launch, whatever the screen.
        intent.putExtra("ARG_MODULE_ID", 3L);
        Class<? extends AppCompatActivity> type = MainActivity.class;
        if (screen.startsWith("profile:")) {
            type = ForumProfileActivity.class;
            intent.putExtra("ARG_USER_NAME", screen.substring("profile:".length()));
        } else if (screen.startsWith("photo:")) {
            intent.putExtra("IMAGE_LINK", screen.substring("photo:".length()));
        } else if (screen.equals("statistics")) {
            type = ForumStatisticsActivity.class;
        }
        AppCompatActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu and the player buttons exist only after setup and the first idle, so these
        // steps must come after them.
        if (screen.equals("explore")) {
            shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_explore, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (screen.equals("speed") || screen.equals("sleep")) {
            activity.findViewById(screen.equals("speed") ? R.id.player_speed : R.id.player_sleep).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + screen + " ==");
        System.out.println("[action bar] " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it is printed only while it is still
        // showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[sheet]");
            print(dialog.getWindow().getDecorView());
        }
    }

    static void print(View view) {
        // An INVISIBLE or GONE view returns before its children, so nothing inside a hidden group
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof DraweeView && ((DraweeView<?>) view).getController() != null) {
            // Pulls each value after "uri=" up to the next comma or closing brace from the
            // controller's text, so "uri=A, uri=B}" gives A and B.
            Matcher uri = Pattern.compile("uri=([^,}]+)").matcher(((DraweeView<?>) view).getController().toString());
            // Keeps first-seen order and drops repeats, so a request named twice prints once.
            Set<String> requests = new LinkedHashSet<>();
            while (uri.find()) {
                requests.add(uri.group(1));
            }
            requests.forEach(request -> System.out.println("[image request] " + request));
        }
        if (view instanceof ProgressBar) {
            // isShown also checks ancestors and window attachment, so it can report hidden even
            // for a visible bar.
            System.out.println("[progress] " + (view.isShown() ? "shown" : "hidden"));
        }
        // Buttons are TextViews too, so their labels appear in the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
