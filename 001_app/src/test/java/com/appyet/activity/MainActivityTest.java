/*
 * Starts MainActivity under Robolectric with no module extra and checks the first module's theme
 * colour and the explore screen: which tabs the metadata flags allow, what a page change clears
 * and what leaving explore restores. start() launches and idles, then optionally picks the explore
 * menu item; exploreTabs() writes three metadata flags on the shared ApplicationContext before
 * calling it, because the flags are read when the activity is built.
 */
package com.appyet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.appyet.R;
import com.appyet.context.ApplicationContext;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(boolean explore) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (explore) {
            shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_explore, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static ApplicationContext app() {
        return (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startsOnTheFirstModuleWithTheDefinitionsTheme() {
        MainActivity activity = start(false);
        View bar = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
        // The bar's background is read from a private field by reflection and compared with the
        // colour parsed from "#1565C0".
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
    }

    static TabLayout exploreTabs(boolean feed, boolean tab, boolean hasTabs) {
        // app() returns the same Application all through a test, so each call here changes what
        // the next start() sees.
        app().metadata.MetadataSetting.IsAllowExploreFeed = feed;
        app().metadata.MetadataSetting.IsAllowExploreTab = tab;
        app().metadata.HasTabs = hasTabs;
        return start(true).findViewById(R.id.mainTabLayout);
    }

    @Test
    public void exploreShowsThePagesTheFlagsAllow() {
        // Both pages allowed with tabs on gives two visible tabs, Popular then Categories.
        TabLayout tabs = exploreTabs(true, true, true);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Popular", tabs.getTabAt(0).getText());
        assertEquals("Categories", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // With tabs off, only one tab remains and the tab strip is hidden.
        tabs = exploreTabs(true, true, false);
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());

        // Without the feed page, Categories moves to the first tab and the strip stays hidden.
        tabs = exploreTabs(false, true, true);
        assertEquals("Categories", tabs.getTabAt(0).getText());
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void changingPageClearsTheSearchAndResetsTheMenu() {
        MainActivity activity = start(true);
        activity.setSearchQuery("query");
        ViewPager pager = activity.findViewById(R.id.exploreViewPager);
        // The page change clears the search query at once and marks the menu for reset; the flag
        // clears only after idling runs the posted work.
        pager.setCurrentItem(1);
        assertNull(activity.searchQuery);
        assertTrue(app().menuManager.isReset);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app().menuManager.isReset);
    }

    @Test
    public void leavingExploreRestoresTheActionBarAndClearsTheSelectedItem() {
        MainActivity activity = start(true);
        // A value other than -1 is stored first so that the change can be seen.
        app().settings.setSelectedItemId(7);
        assertEquals("Explore", activity.getSupportActionBar().getTitle().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The read falls back to 7, so -1 proves the value was written.
        assertEquals(-1, app().getSharedPreferences("settings", 0).getLong("SelectedItemId", 7));
        // Leaving explore must also mark the feeds for a refresh, read from a private field by
        // reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(app().feedManager, "refreshRequired"));
        assertEquals("AppYet", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.mainTabLayout).getVisibility());
    }
}
