/*
 * Loads web modules into MainActivity under Robolectric and checks how WebModuleFragment drives
 * the WebView, the action bar title, the options menu, the ad slot and pull-to-refresh. open()
 * builds a new activity for a module id, idles the main looper, and keeps the fragment in
 * main_frame, its WebView and the options menu; shown() runs menu preparation again before it
 * reads a visibility. Page events are simulated by calling the WebView's client callbacks directly
 * and by pushing entries into the shadow's history. The FindingWebView shadow, installed for every
 * test through @Config, keeps the find-in-page query.
 */
package app.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyet.R;
import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.manager.ThemeManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebModuleFragmentTest.FindingWebView.class)
public class WebModuleFragmentTest {
    /** Records the find-in-page query, which the default shadow drops. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Holds the last query passed to findAllAsync, and stays null until a search runs.
         */
        String found;

        @Implementation
        protected void findAllAsync(String find) {
            found = find;
        }
    }

    MainActivity activity;
    WebModuleFragment fragment;
    WebView webView;
    Menu menu;

    /**
     * Can be called twice within one test, and the fields then point at the newer activity and its
     * WebView.
     */
    void open(long moduleId) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("ModuleId", moduleId);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (WebModuleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        webView = fragment.agentWeb.getWebCreator().getWebView();
        menu = shadowOf(activity).getOptionsMenu();
    }

    boolean shown(int item) {
        // Invalidation only schedules a rebuild of the menu; idling runs that rebuild, so the
        // visibility read next reflects the current page state.
        activity.supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return menu.findItem(item).isVisible();
    }

    void select(int item) {
        menu.performIdentifierAction(item, 0);
    }

    @Test
    public void aLinkModuleLoadsItsAddressAndABundledOneItsAssetPage() {
        open(1);
        // A link module loads its address, keeps the ad slot visible and uses its own name as the
        // title.
        assertEquals("http://localhost:8080/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_slot).getVisibility());
        assertEquals("News", activity.getSupportActionBar().getTitle().toString());
        open(2);
        // A bundled module loads its page from the app's assets and hides the ad slot.
        assertEquals("file:///android_asset/web/wabout.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_slot).getVisibility());
    }

    @Test
    public void theTitleContrastsWithTheBarAndAnUnknownModuleShowsTheAppsName() {
        open(1);
        Spanned title = (Spanned) activity.getSupportActionBar().getTitle();
        // The title is a Spanned whose first foreground span colours it white against the bar.
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        open(99);
        assertEquals("AppYet", activity.getSupportActionBar().getTitle().toString());
        // An unknown id falls back to the app name and loads no page at all.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aModuleOnTheBackStackShowsTheBackArrowInTheDarkThemeToo() throws Exception {
        ((ApplicationContext) RuntimeEnvironment.getApplication()).themeManager = new ThemeManager(new JSONObject().put("IsDark", true));
        open(1);
        // Loads module 2 over module 1, which the test name says leaves a back-stack entry, so the
        // toolbar gets a navigation icon.
        activity.reloadModule(true, true, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        // getCreatedFromResId checks the exact drawable resource, here the light arrow on a dark
        // bar.
        assertEquals(R.drawable.bottom_navigation_previous_item_light, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void aRecreatedActivityKeepsTheModulesTitleAndHiddenAds() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("ModuleId", 2L);
        // Recreates straight after setup, so the title and ad visibility must survive a new
        // activity instance.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("About", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_slot).getVisibility());
    }

    @Test
    public void menuItemsFollowTheHistoryAndTheLoad() {
        open(1);
        ShadowWebView web = shadowOf(webView);
        // Stop is visible from the first load, before any page callback has arrived.
        assertTrue(shown(R.id.action_stop));
        web.getWebViewClient().onPageStarted(webView, "http://localhost:8080/", null);
        assertTrue(shown(R.id.action_stop));
        web.getWebViewClient().onPageFinished(webView, "http://localhost:8080/");
        // Finishing the page hides stop, and back stays hidden while there is no history.
        assertFalse(shown(R.id.action_stop));
        assertFalse(shown(R.id.action_back));
        // Two entries leave the current position on the second entry, so going back becomes
        // possible.
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/");
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/next");
        assertTrue(shown(R.id.action_back));
        select(R.id.action_back);
        assertEquals(1, web.getGoBackInvocations());
        // After goBack the shadow history holds a forward entry, so forward becomes visible.
        assertTrue(shown(R.id.action_forward));
        select(R.id.action_forward);
        assertEquals(1, web.getGoForwardInvocations());
        select(R.id.action_reload);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void findInPageShowsPreviousAndNextOnlyForAQuery() {
        open(1);
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        assertFalse(menu.findItem(R.id.action_find_next).isVisible());
        search.setQuery("news", false);
        // setQuery with submit false still reaches findAllAsync, which shows the search runs on
        // every text change.
        assertEquals("news", ((FindingWebView) Shadow.extract(webView)).found);
        assertTrue(menu.findItem(R.id.action_find_previous).isVisible());
        assertTrue(menu.findItem(R.id.action_find_next).isVisible());
        // An empty query hides the previous and next items again.
        search.setQuery("", false);
        assertFalse(menu.findItem(R.id.action_find_next).isVisible());
        // Collapsing the search view clears the fragment's stored query.
        search.setIconified(true);
        assertNull(fragment.query);
    }

    @Test
    public void theBackKeyGoesBackInThePageFirst() {
        open(1);
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/");
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/next");
        // With history present, the first back is used by the WebView and the activity stays open;
        // the second finds no history left and finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsWhereTheModuleAllowsIt() {
        open(1);
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_container);
        assertSame(fragment.swipeRefreshLayout, layout);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // Work posted within a second clears the refreshing indicator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layout.isRefreshing());
        open(2);
        // Module 2 has no pull-to-refresh, so the fragment keeps no layout.
        assertNull(fragment.swipeRefreshLayout);
    }

    @Test
    public void thePageTitleReplacesTheModuleTitleUnlessEmptyOrTheFileName() {
        open(2);
        android.webkit.WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // A real page title replaces the module title, while a title equal to the asset's file
        // name or an empty one leaves "About".
        chrome.onReceivedTitle(webView, "Welcome");
        assertEquals("Welcome", activity.getSupportActionBar().getTitle().toString());
        chrome.onReceivedTitle(webView, "wabout.html");
        assertEquals("About", activity.getSupportActionBar().getTitle().toString());
        chrome.onReceivedTitle(webView, "");
        assertEquals("About", activity.getSupportActionBar().getTitle().toString());
    }
}
