/*
 * Builds the Explore screen, a pager of at most two pages (a channel list and a category list)
 * whose titles appear in the activity's shared tab strip. onViewCreated decides which pages exist
 * from metadata flags and fills tabTitles and tabKeys together. The nested adapter reads both
 * lists by position, so they must keep the same length and order. onActivityCreated runs after
 * onViewCreated in the fragment lifecycle and reads tabKeys to decide whether the tab strip shows,
 * then themes the action bar. onDestroy hands the action bar, menu and selection back to the
 * activity.
 */
package app.photoviewer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.fragment.ChannelListFragment;
import com.appyet.fragment.TabListFragment;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import util.ColorUtils;
import util.ErrorLogger;

public class ExploreTabsFragment extends Fragment {
    public RtlViewPager viewPager;
    public TabsPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    /**
     * Set in onCreate, which runs before any of the view callbacks that use it.
     */
    public ApplicationContext appContext;
    public MainActivity mainActivity;
    /**
     * Parallel to tabKeys: index i of both lists describes the same pager page.
     */
    public List<String> tabTitles;
    public List<String> tabKeys;


    /**
     * Depends on tabKeys having been filled by onViewCreated, which the lifecycle calls first;
     * without that it would be null here.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A single page gives nothing to switch between, so the strip is hidden. For example, with
        // only IsAllowExploreFeed set, tabKeys holds one key and the strip is GONE.
        if (tabKeys.size() >= 2) {
            mainActivity.setTabLayoutVisibility(View.VISIBLE, View.GONE);
        } else {
            mainActivity.setTabLayoutVisibility(View.GONE, View.GONE);
        }
        mainActivity.setFilterBarVisibility(View.GONE);
        mainActivity.refreshActionBar();

        //Change action bar text color
        SpannableString s = new SpannableString(getResources().getString(R.string.explore));
        // The span covers the whole title, from 0 to s.length(), so all of it takes the contrast
        // colour of the theme's action bar background.
        s.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.getThemeSetting().ActionBarBgColor))), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = mainActivity.getSupportActionBar();
        actionBar.setTitle(s);

        // A white contrast colour means the bar is dark, so white arrows are chosen. In
        // right-to-left layouts the "back" direction points right, which is why the forward arrow
        // is used there.
        if (ColorUtils.getContrastColorFromHex(appContext.themeManager.getThemeSetting().ActionBarBgColor) == Color.WHITE) {
            if (appContext.isRtl()) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            }
        } else {
            if (appContext.isRtl()) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_forward_black);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_explore_tab, null);
    }

    @Override
    public void onDestroy() {
        // Undoes what this screen changed: it asks the feed to refresh, restores the action bar,
        // and clears the selected item with -1 before the menu is rebuilt.
        appContext.feedManager.setRefreshRequired(true);
        mainActivity.restoreActionBar();

        appContext.settings.setSelectedItemId(-1);
        mainActivity.refreshMenu();

        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        setMenuVisibility(true);
    }

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
        try {
    	    getArguments();
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
        
        // The tab strip belongs to the activity's layout, not this fragment's view, so it is
        // looked up through getActivity().
        tabLayout = getActivity().findViewById(R.id.mainTabLayout);

        tabTitles = new ArrayList<String>();
        tabKeys = new ArrayList<String>();

        // Order here sets page order: "Channel" is always first when present, and "Tab" needs both
        // hasTabs() and its own flag.
        if (appContext.metadata.MetadataSetting.IsAllowExploreFeed) {
            tabTitles.add(getString(R.string.popular));
            tabKeys.add("Channel");
        }

        if (appContext.hasTabs()) {
            if (appContext.metadata.MetadataSetting.IsAllowExploreTab) {
                tabTitles.add(getString(R.string.categories));
                tabKeys.add("Tab");
            }
        }

        viewPager = v.findViewById(R.id.exploreViewPager);
        viewPager.setPageTransformer(true, new TabPageTransformer());
        // The limit of 5 is above the page count, which is at most 2, so every page stays created
        // while the screen is open.
        viewPager.setOffscreenPageLimit(5);
        // With this behaviour only the visible page is moved to the resumed state; the other pages
        // stop at started.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener can still fire after the fragment leaves its activity, so it
                // returns early instead of casting null.
                if (getActivity() == null) return;
                if (!(getActivity() instanceof MainActivity)) return;

                MainActivity mainActivity = (MainActivity) getActivity();
                // Each page change clears the search query and menu state so one page's search
                // does not carry over to the other.
                mainActivity.setSearchQuery(null);
                appContext.menuManager.reset();
                mainActivity.supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Converts 4 dp to pixels. For example, a display density of 2.0 gives 8 px between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, this.getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // Builds one tab per adapter page, using getPageTitle for the label, and keeps tab and
        // pager selection in step.
        tabLayout.setupWithViewPager(viewPager);
	}

    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the key "Tab" gives the category list; every other key, which here means
            // "Channel", gives the channel list.
            if (tabKeys.get(position).equals("Tab")) {
                TabListFragment tabListFragment = new TabListFragment();
                Bundle args = new Bundle();
                tabListFragment.setArguments(args);
                tabListFragment.setRetainInstance(true);

                return tabListFragment;
            } else {
                ChannelListFragment channelListFragment = new ChannelListFragment();
                Bundle args = new Bundle();
                channelListFragment.setArguments(args);
                channelListFragment.setRetainInstance(true);
                return channelListFragment;
            }
        }

        @Override
        public int getCount() {
            // Drives the page count from tabTitles; if both flags are off it is 0 and the pager
            // shows nothing.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
