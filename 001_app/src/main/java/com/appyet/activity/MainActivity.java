package com.appyet.activity;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appyet.R;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.fragment.ExoMediaPlayerFragment;

import app.forum.profile.ForumSearchFragment;
import app.photoviewer.ExploreTabsFragment;
import app.photoviewer.PhotoViewerFragment;
import app.photoviewer.WebModuleFragment;
import ui.sheet.BackAndSearchHandler;
import util.ColorUtils;

/**
 * The launcher: shows one screen at a time in its content frame (the photo viewer for "IMAGE_LINK",
 * else the module given as "ModuleId" or the first one; Explore from the menu), with the tab strip,
 * filter, top and bottom bars, the player (playing "MEDIA_LINK" when given) and the ad slot around
 * it.
 */
public class MainActivity extends AppCompatActivity {
    public ApplicationContext appContext;
    public String searchQuery;
    public BackAndSearchHandler backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content and the bar come before super.onCreate, which creates the restored screens:
        // they set their title and ad state on them.
        this.appContext = (ApplicationContext) getApplicationContext();
        setContentView(R.layout.activity_main);
        restoreActionBar();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.bottom_sheet_frame, new ExoMediaPlayerFragment(), "bottom_sheet_frame").commit();
        if (getIntent().hasExtra("MEDIA_LINK")) {
            this.appContext.player.play(this, Uri.parse(getIntent().getStringExtra("MEDIA_LINK")));
        }
        if (getIntent().hasExtra("IMAGE_LINK")) {
            Fragment photo = new PhotoViewerFragment();
            photo.setArguments(getIntent().getExtras());
            showFragment(photo, false);
        } else if (!this.appContext.dataService.modules.isEmpty()) {
            reloadModule(true, false, getIntent().getLongExtra("ModuleId", this.appContext.dataService.modules.get(0).getId()));
        }
    }

    /** Shows the screen in the content frame; with a back stack entry, back returns to the one before. */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Shows the module's screen anew (when forced, or when no screen is shown): a forum module's
     * home, else a web module's page.
     */
    public void reloadModule(boolean force, boolean addToBackStack, long moduleId) {
        if (!force && getSupportFragmentManager().findFragmentById(R.id.main_frame) != null) {
            return;
        }
        Module module = this.appContext.dataService.getModuleById(moduleId);
        Bundle args = new Bundle();
        Fragment fragment;
        if (module != null && module.getType().equals("Forum")) {
            args.putLong("ARG_MODULE_ID", moduleId);
            fragment = new ForumSearchFragment();
        } else {
            args.putLong("ModuleId", moduleId);
            fragment = new WebModuleFragment();
        }
        fragment.setArguments(args);
        showFragment(fragment, addToBackStack);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        this.appContext.menuManager.isReset = false;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_explore) {
            showFragment(new ExploreTabsFragment(), true);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (this.backHandler instanceof Fragment && ((Fragment) this.backHandler).isResumed() && this.backHandler.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void registerFragment(BackAndSearchHandler handler) {
        this.backHandler = handler;
    }

    public void setTabLayoutVisibility(int tabLayoutVisibility, int tabShadowVisibility) {
        findViewById(R.id.mainTabLayout).setVisibility(tabLayoutVisibility);
        findViewById(R.id.tab_shadow).setVisibility(tabShadowVisibility);
    }

    public void setFilterBarVisibility(int visibility) {
        findViewById(R.id.filter_bar).setVisibility(visibility);
    }

    public void setTopBarVisibility(int visibility) {
        findViewById(R.id.top_bar).setVisibility(visibility);
    }

    public void setBottomBarVisibility(int visibility) {
        findViewById(R.id.bottom_bar).setVisibility(visibility);
    }

    /** Colours the action bar with the theme's action bar colour. */
    public void refreshActionBar() {
        int color = ColorUtils.parseColor(this.appContext.themeManager.getThemeSetting().ActionBarBgColor);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    /** The app's own action bar: themed, its name as title, the default up arrow, no tabs. */
    public void restoreActionBar() {
        refreshActionBar();
        SpannableString title = new SpannableString(getString(R.string.app_name));
        title.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColorFromHex(this.appContext.themeManager.getThemeSetting().ActionBarBgColor)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setHomeAsUpIndicator(null);
        setTabLayoutVisibility(View.GONE, View.GONE);
    }

    public void refreshMenu() {
        supportInvalidateOptionsMenu();
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    public void hideAds() {
        findViewById(R.id.ad_slot).setVisibility(View.GONE);
    }

    public boolean isTabletLayout() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
