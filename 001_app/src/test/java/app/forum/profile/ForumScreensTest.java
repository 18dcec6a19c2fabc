/*
 * Robolectric tests of the forum screens, run against a local ForumServer whose properties supply
 * the config flags, members, profiles and statistics. Each test points module 3 at that server,
 * builds MainActivity or a forum activity with the module id, and checks the visible texts,
 * started intents, dialogs and toasts. AsyncTasks run inline, and the main looper is idled after
 * each setup so that loads have finished before the assertions. Tests that change members or flags
 * call serve with edited properties, and they clear the module's user, config and session
 * themselves when the next screen must load from scratch.
 */
package app.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.appyet.R;
import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumProfileActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.activity.forum.ForumStatisticsActivity;
import com.appyet.activity.forum.ForumMessageActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.facebook.drawee.view.DraweeView;

import forum.ForumServer;
import model.ForumModule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {
    ForumServer server;
    ApplicationContext app;
    ForumModule module;

    @Before
    public void startForum() throws Exception {
        // Background task work runs on the calling thread; results posted to the main thread
        // arrive when the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        serve(ForumServer.defaultData());
    }

    /**
     * Any running server is stopped first; port 0 lets the system pick a free port, and the
     * module's address is then rewritten to that port.
     */
    void serve(Properties data) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new ForumServer(0, data);
        module = app.forumManager.getModule(3);
        module.address = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopForum() {
        server.stop();
    }

    /**
     * Runs everything queued on the main looper, such as posted load results and dialog updates.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the views depth-first, so the texts come in layout order; hidden views and empty texts
     * are skipped.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * findViewsWithText matches views whose text contains the string, ignoring case; the first
     * match's grandparent is clicked as the card's row, and with no match get(0) throws
     * IndexOutOfBoundsException.
     */
    static void click(View card, String text) {
        ArrayList<View> found = new ArrayList<>();
        card.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent().getParent()).performClick();
    }

    /**
     * Credentials are saved for module 3 before MainActivity starts, so the home signs in with
     * them; nulls leave it showing a guest.
     */
    MainActivity forumHome(String userName, String password) {
        app.preferences.setSavedUserName(module, userName);
        app.preferences.setSavedPassword(module, password);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ModuleId", 3L)).setup().get();
        idle();
        return activity;
    }

    /**
     * Puts in module id 3 under ARG_MODULE_ID, the extra the forum screens are started with in
     * these tests.
     */
    static Activity host(Class<? extends Activity> type, Intent extras) {
        Activity activity = Robolectric.buildActivity(type, extras.putExtra("ARG_MODULE_ID", 3L)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void theForumHomeShowsTheMenusTheMemberAndTheFlagsAllow() throws Exception {
        // With alice's avatar removed, the tools card must fall back to the default account
        // drawable.
        Properties data = ForumServer.defaultData();
        data.remove("member.alice.avatar");
        serve(data);
        MainActivity activity = forumHome("alice", "secret");
        assertEquals(List.of("alice", "Messages", "Conversations", "Profile", "Sign out"), texts(activity.findViewById(R.id.forum_tools_card)));
        assertEquals(List.of("Tools", "Active people", "Statistics"), texts(activity.findViewById(R.id.forum_menu_card)));
        DraweeView<?> avatar = activity.findViewById(R.id.forum_tools_card).findViewById(R.id.drawee);
        assertTrue(avatar.getController().toString().contains("res:/" + R.drawable.ic_chuangyuan_white_ic_account_circle_outline));

        // A second module, id 4, on the same server checks that the home shows the member saved
        // for that module, bob, not module 3's member.
        app.dataService.modules.add(new Module(new JSONObject().put("Id", 4).put("Type", "Forum").put("ForumUrl", module.address)));
        app.preferences.setSavedUserName(app.forumManager.getModule(4), "bob");
        app.preferences.setSavedPassword(app.forumManager.getModule(4), "hunter2");
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ModuleId", 4L)).setup().get();
        idle();
        assertEquals("bob", texts(activity.findViewById(R.id.forum_tools_card)).get(0));

        // With signUp and people off, only Guest and Sign in remain and Active people leaves the
        // menu; clearing user, config and session makes the home load them again from the new
        // server.
        data = ForumServer.defaultData();
        data.setProperty("config.signUp", "false");
        data.setProperty("config.people", "false");
        serve(data);
        module.user = null;
        module.config = null;
        app.forumManager.resetSession();
        activity = forumHome(null, null);
        assertEquals(List.of("Guest", "Sign in"), texts(activity.findViewById(R.id.forum_tools_card)));
        assertEquals(List.of("Tools", "Statistics"), texts(activity.findViewById(R.id.forum_menu_card)));
    }

    @Test
    public void eachItemOpensItsScreenWithTheModuleId() {
        MainActivity activity = forumHome("alice", "secret");
        click(activity.findViewById(R.id.forum_tools_card), "Messages");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumMessageActivity.class.getName(), started.getComponent().getClassName());
        // 0 is the default when the extra is absent, so a missing module id would fail here.
        assertEquals(3L, started.getLongExtra("ARG_MODULE_ID", 0));
        click(activity.findViewById(R.id.forum_tools_card), "Profile");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("alice", started.getStringExtra("ARG_USER_NAME"));
        click(activity.findViewById(R.id.forum_menu_card), "Statistics");
        assertEquals(ForumStatisticsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        module.user = null;
        app.forumManager.resetSession();
        activity = forumHome(null, null);
        click(activity.findViewById(R.id.forum_tools_card), "Sign in");
        // Sign-in is started for a result, and the request code must be the module id, 3.
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(3, signIn.requestCode);
    }

    @Test
    public void signingOutAsksThenClearsTheCredentialsAndReloadsTheModule() {
        MainActivity activity = forumHome("alice", "secret");
        // Kept to show that sign-out puts a new home fragment in place.
        Object home = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        click(activity.findViewById(R.id.forum_tools_card), "Sign out");
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming clears both saved credentials; the guest card then offers Sign up because the
        // default data enables it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(app.preferences.getSavedUserName(module));
        assertNull(app.preferences.getSavedPassword(module));
        assertNotSame(home, activity.getSupportFragmentManager().findFragmentById(R.id.main_frame));
        assertEquals(List.of("Guest", "Sign in", "Sign up"), texts(activity.findViewById(R.id.forum_tools_card)));
    }

    @Test
    public void theSearchItemShowsInMainActivityAndASubmittedQueryOpensTheForumSearch() {
        MainActivity activity = forumHome("alice", "secret");
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("hello", true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hello", started.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void aMembersProfileShowsItsRowsInOrderCutAndWholeOnATap() {
        Activity activity = host(ForumProfileActivity.class, new Intent().putExtra("ARG_USER_NAME", "alice"));
        List<String> texts = texts(activity.findViewById(R.id.infoCard));
        // The values after Last visit and Joined are skipped because they are dates formatted by
        // locale and time zone.
        assertEquals(List.of("Alice Example", "Online", "Yes", "Last visit"), texts.subList(0, 4));
        assertEquals(List.of("Joined"), texts.subList(5, 6));
        // The website is cut to its first 19 characters plus three dots; Location and Occupation
        // are the extra rows, in the server's order.
        assertEquals(List.of("Website", "https://alice.examp...", "Email", "alice@example.org", "Phone", "+1 555 0100",
                "Location", "Berlin", "Occupation", "Engineer"), texts.subList(7, texts.size()));
        // A tap on the cut row shows the whole value in a toast.
        click(activity.findViewById(R.id.infoCard), "Website");
        assertEquals("https://alice.example.org/blog/posts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnProfileSignsInFirstAndAFailedLoadShowsTheForumsMessage() {
        // Saved credentials with no session: the own profile, opened with no name or id, must sign
        // in before it loads, so afterwards a session is active.
        app.preferences.setSavedUserName(module, "bob");
        app.preferences.setSavedPassword(module, "hunter2");
        module.user = null;
        app.forumManager.resetSession();
        Activity activity = host(ForumProfileActivity.class, new Intent());
        assertTrue(app.forumManager.isSessionActive());
        assertEquals(List.of("Bob", "Online", "No", "Joined"), texts(activity.findViewById(R.id.infoCard)).subList(0, 4));

        // Id 99 is unknown to the server, so the card hides, the empty view shows and the forum's
        // message appears as a toast.
        activity = host(ForumProfileActivity.class, new Intent().putExtra("ARG_USER_ID", "99"));
        assertEquals(View.GONE, activity.findViewById(R.id.infoCard).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_empty).getVisibility());
        assertEquals("Unknown member", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsShowTheirRowsByLocaleAndRefreshOnlyWhenNoLoadRuns() {
        Activity activity = host(ForumStatisticsActivity.class, new Intent());
        // Numbers are grouped for the test locale, and a decimal shows only the digits it needs,
        // as 12.5 and 42 do.
        assertEquals(List.of("Forum statistics", "Members", "1,234,567", "Joined this year", "2,345", "Joined last year", "3,456",
                "Latest value", "12.5", "Total value", "987,654.25", "Normal value", "42"), texts(activity.findViewById(R.id.module_detail_card)));
        // The first refresh replaces the finished task; the new task's result is only delivered
        // when the looper idles, so it still counts as running and the second refresh keeps it.
        ModuleDetailFragment fragment = (ModuleDetailFragment) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        ModuleDetailFragment.LoadDetailTask finished = fragment.loadTask;
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        ModuleDetailFragment.LoadDetailTask running = fragment.loadTask;
        assertNotSame(finished, running);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        assertSame(running, fragment.loadTask);
    }
}
