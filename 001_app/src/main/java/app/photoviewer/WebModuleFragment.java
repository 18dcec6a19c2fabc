/*
 * Shows one web module's page inside an AgentWeb view, with back, forward, stop, reload and
 * find-in-page actions in the action bar and optional pull-to-refresh. onCreate reads the module
 * id from the arguments, loads the Web record, module and metadata, sets the action bar title and
 * hides or shows ads. onViewCreated builds the AgentWeb and loads either the module's stored link
 * or a bundled asset page. webViewClient keeps the pageFinished and urlOverridden flags, which
 * onPrepareOptionsMenu reads to decide whether stop shows; navigation actions invalidate the menu
 * so it is rebuilt. The search view drives find-in-page, and metadata decides whether swipe
 * refresh and ads are used.
 */
package app.photoviewer;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyet.R;
import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Web;
import com.appyet.metadata.MetadataModuleWeb;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;

import ui.sheet.BackAndSearchHandler;
import helper.IconTinter;
import helper.TextHelper;
import util.ColorUtils;
import util.DimensionUtils;
import util.ErrorLogger;
import web.WebUiController;

public class WebModuleFragment extends Fragment implements BackAndSearchHandler, SearchView.OnQueryTextListener, SearchView.OnCloseListener, SearchView.OnSuggestionListener, SwipeRefreshLayout.OnRefreshListener {

    public ApplicationContext appContext;
    public MainActivity mainActivity;
    public AgentWeb agentWeb;
    public Long moduleId;
    public com.appyet.data.Module module;
    public Web web;
    /**
     * True once a page load completes with no redirect in between; onPrepareOptionsMenu hides the
     * stop action only in that state.
     */
    public boolean pageFinished = false;
    /**
     * Set when a navigation starts before the previous page finished. The next onPageFinished then
     * only clears this flag instead of counting as a completed load.
     */
    public boolean urlOverridden = false;
    public MetadataModuleWeb metadata;
    public MenuItem searchItem = null;
    public String query;
    public SearchView searchView;
    public MenuItem previousItem = null;
    public MenuItem nextItem = null;
    /**
     * Module title coloured to contrast with the action bar, kept so onReceivedTitle can fall back
     * to it.
     */
    public SpannableString title;
    /**
     * Last known orientation, -1 until onCreate reads it; getContentOffset depends on it and
     * onConfigurationChanged compares against it.
     */
    public int orientation = -1;
    public MultiSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sets appContext, mainActivity and orientation, which every later lifecycle method relies on;
     * the cast requires the host activity to be a MainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
        this.mainActivity = (MainActivity) this.getActivity();
        this.orientation = this.getActivity().getResources().getConfiguration().orientation;

        // Get Module
        this.moduleId = this.getArguments().getLong("ModuleId");
        // The same id looks up both the Web record, which gives the page type and data, and the
        // module, which gives name and guid. Each may be null and is checked separately later.
        this.web = this.appContext.dataService.getWebById(this.moduleId);
        this.module = this.appContext.dataService.getModuleById(this.moduleId);

        // Metadata is keyed by the module guid, so without a module it stays null. In that case
        // ads are neither hidden nor shown and pull-to-refresh stays off.
        if (this.module != null) {
            this.metadata = this.appContext.metadataService.getWebMetadata(this.module.getGuid());
        }

        // Hide Ads
        if (this.metadata != null && !this.metadata.IsShowAd) {
            if (this.mainActivity != null) {
                this.mainActivity.hideAds();
            }
        }

        // Action bar title
        this.title = new SpannableString(TextHelper.formatTitle(this.appContext, this.module != null ? this.module.getName() : null));
        // The span runs over the whole title (0 to length) and is exclusive at both ends, so text
        // added at either edge does not take the colour, which contrasts with the action bar
        // colour setting.
        this.title.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColor(Color.parseColor(this.appContext.themeManager.getThemeSetting().ActionBarBgColor))), 0, this.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This title stays until the page reports its own through chromeClient.
        this.mainActivity.getSupportActionBar().setTitle(this.title);

        // Support Action Menu
        this.setHasOptionsMenu(true);

        // Show Ad
        if (this.module != null) {
            // Ads show only when IsShowAd is set and an ad manager exists, the opposite case of
            // the hide branch above.
            MetadataModuleWeb metadata = this.appContext.metadataService.getWebMetadata(this.module.getGuid());
            if (metadata != null && metadata.IsShowAd) {
                if (this.mainActivity != null) {
                    if (this.appContext.adManager != null) {
                        this.appContext.adManager.showAd(this.getActivity());
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The web content takes the whole area, so the activity's top and bottom bars are hidden
        // for this page.
        this.mainActivity.setTopBarVisibility(View.GONE);
        this.mainActivity.setBottomBarVisibility(View.GONE);

        // The navigation drawable is set only when the fragment sits on the back stack, picked
        // from four variants by whether the bar colour is pure white and by the layout direction:
        // in RTL layouts the next arrow serves as back.
        if (this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
            if (ColorUtils.parseColor(this.appContext.themeManager.getThemeSetting().ActionBarBgColor) == Color.WHITE) {
                if (this.appContext.isRtl()) {
                    actionBar.setHomeAsUpIndicator(R.drawable.bottom_navigation_next_item);
                } else {
                    actionBar.setHomeAsUpIndicator(R.drawable.bottom_navigation_previous_item);
                }
            } else {
                if (this.appContext.isRtl()) {
                    actionBar.setHomeAsUpIndicator(R.drawable.bottom_navigation_next_item_light);
                } else {
                    actionBar.setHomeAsUpIndicator(R.drawable.bottom_navigation_previous_item_light);
                }
            }
        }

        // Enable Swipe Refresh
        if (this.metadata != null && this.metadata.IsAllowPullToRefresh) {
            // The WebView already carries the web_view id used below as the swipeable child,
            // because onViewCreated assigns it and runs before onActivityCreated.
            this.swipeRefreshLayout = (MultiSwipeRefreshLayout) this.getView().findViewById(R.id.swipe_container);
            this.swipeRefreshLayout.setOnRefreshListener(this);
            this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
            // Both spinner positions are pushed down by the same offset used as the content's top
            // padding. On a portrait phone, for example, each shifts by 56dp.
            int startOffset = this.getResources().getDimensionPixelSize(R.dimen.swipe_start_offset);
            int endOffset = this.getResources().getDimensionPixelSize(R.dimen.swipe_end_offset);
            int contentOffset = this.getContentOffset();
            this.swipeRefreshLayout.setProgressViewOffset(false, startOffset + contentOffset, endOffset + contentOffset);
            this.swipeRefreshLayout.setSwipeableChildren(R.id.web_view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change re-pads the content frame, since the offset depends only
        // on orientation and tablet layout.
        if (this.orientation != newConfig.orientation) {
            this.orientation = newConfig.orientation;
            View layout = this.getView().findViewById(R.id.content_frame);
            int contentOffset = this.getContentOffset();
            layout.setPadding(0, contentOffset, 0, 0);
        }
    }

    /**
     * Returns the top offset in pixels from a base of 56dp in landscape or 64dp in portrait, minus
     * 8dp on phones or plus 42dp on tablets. That gives 48dp for a landscape phone, 98dp for a
     * landscape tablet, 56dp for a portrait phone and 106dp for a portrait tablet.
     */
    public int getContentOffset() {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.mainActivity.isTabletLayout()) {
                return DimensionUtils.dpToPx(this.appContext, 56.0f + 42.0f);
            }
            return DimensionUtils.dpToPx(this.appContext, 56.0f - 8.0f);
        } else {
            if (this.mainActivity.isTabletLayout()) {
                return DimensionUtils.dpToPx(this.appContext, 64.0f + 42.0f);
            }
            return DimensionUtils.dpToPx(this.appContext, 64.0f - 8.0f);
        }
    }

    /**
     * Puts the page's title in the action bar, unless the title is empty or starts with "w" plus
     * the web guid, the name pattern of the bundled asset page. In those cases the module title is
     * restored. Errors are logged only when they carry a message.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            try {
                final ActionBar actionBar = mainActivity.getSupportActionBar();
                if (TextUtils.isEmpty(title) || title.startsWith("w" + web.getGuid())) {
                    actionBar.setTitle(WebModuleFragment.this.title);
                } else {
                    actionBar.setTitle(title);
                }
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    ErrorLogger.log(ex);
                }
            }
        }
    };

    /**
     * The three callbacks run a small state machine on pageFinished and urlOverridden. Page A
     * starts, so finished is false; a redirect arrives before A finishes, so urlOverridden becomes
     * true. A's onPageFinished sees the override and just clears it; B then finishes with no
     * override, so pageFinished becomes true and the rebuilt menu hides stop.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Do not overriding the page
            if (!pageFinished) {
                urlOverridden = true;
            }

            // Any navigation, redirected or not, counts as unfinished until its own
            // onPageFinished.
            pageFinished = false;

            // The flags only observe navigation; whether the load is overridden is left to the
            // AgentWeb client.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!urlOverridden) {
                pageFinished = true;
            }

            // A finish that follows an override is not treated as complete; the else branch clears
            // the override so the next finish can count.
            if (pageFinished && !urlOverridden) {
                // Rebuilding the menu refreshes back, forward and stop visibility; the null check
                // skips it when no activity is attached.
                if (getActivity() != null)
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
            } else {
                urlOverridden = false;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root element of web_fragment are
        // not applied from the XML.
        return inflater.inflate(R.layout.web_fragment, null);
    }

    @Override
    public void onResume() {

        if (this.getActivity() instanceof MainActivity) {
            // Registers with the host on every resume, before the up button is enabled.
            this.mainActivity.registerFragment(this);
        }

        ActionBar ab = this.mainActivity.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content_frame);

        // Load use inputted url or local url
        String url = null;
        if (this.web == null) {
            // No module under this id: no page is loaded.
        } else if (this.web.getType().equals("Link")) {
            url = this.web.getData();
        } else {
            url = "file:///android_asset/web/w" + this.web.getGuid() + ".html";
        }

        // The WebView is created inside content_frame at full width and height (-1, -1) with a 1dp
        // progress bar, the custom settings, this fragment's two clients, strict security and an
        // error layout. go(url) starts loading at once.
        this.agentWeb = AgentWeb.with(this).setAgentWebParent(contentLayout,
                new LinearLayout.LayoutParams(-1, -1)).useDefaultIndicator(this.appContext.getResources().getColor(R.color.halfwhite) /*默认进度条颜色 */, DimensionUtils.dpToPx(this.appContext, 1.0f))//是否使用默认进度条
                .setAgentWebWebSettings(this.createAgentWebSettings())
                .setWebViewClient(this.webViewClient).setWebChromeClient(this.chromeClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebUIController(new WebUiController(this.getActivity())) // 自定义UI
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)// 打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl() // 拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(url);

        // Over Scroll hide to show page end border
        this.agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        // These settings are applied after go(url) has started the load: JavaScript is on, and
        // overview mode with a wide viewport fits wide pages to the screen width.
        this.agentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        this.agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        this.agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        this.agentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);
        this.agentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(false);

        // set id for swipe refresh layout
        this.agentWeb.getWebCreator().getWebView().setId(R.id.web_view);
    }

    /**
     * Lookups and search setup run inside try, so a failure is logged instead of breaking menu
     * creation. previousItem and nextItem are later shown and hidden by the search callbacks.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_web_main, menu);
        try {
            this.previousItem = menu.findItem(R.id.action_find_previous);
            this.nextItem = menu.findItem(R.id.action_find_next);
            this.searchItem = menu.findItem(R.id.search);
            this.searchView = (SearchView) this.searchItem.getActionView();
            this.initSearchView();
            this.searchItem.setIcon(R.drawable.ic_action_search);

            // Change children theme
            if (ColorUtils.parseColor(this.appContext.themeManager.getThemeSetting().ActionBarBgColor) == Color.WHITE){
                IconTinter.tint(appContext, this.searchItem, R.color.ic_light_active);
                IconTinter.tint(appContext, this.previousItem, R.color.ic_light_active);
                IconTinter.tint(appContext, this.nextItem, R.color.ic_light_active);
            } else {
                IconTinter.tint(appContext, this.searchItem, R.color.ic_dark_active_holo);
                IconTinter.tint(appContext, this.previousItem, R.color.ic_dark_active_holo);
                IconTinter.tint(appContext, this.nextItem, R.color.ic_dark_active_holo);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public IAgentWebSettings createAgentWebSettings() {
        return new AbsAgentWebSettings() {
            public AgentWeb mAgentWeb;

            @Override
            public void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return null;
            }
        };
    }

    @Override
    public void onDestroyView() {
        // The AgentWeb lifecycle is destroyed together with the fragment's view, before the view
        // hierarchy is torn down.
        this.agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    /**
     * Back and forward show only when the WebView has history in that direction. Stop shows while
     * a load is unfinished or was redirected, going by the flags that webViewClient keeps.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (this.agentWeb.getWebCreator().getWebView() != null && this.agentWeb.getWebCreator().getWebView().canGoBack()) {
            menu.findItem(R.id.action_back).setVisible(true);
        } else {
            menu.findItem(R.id.action_back).setVisible(false);
        }
        if (this.agentWeb.getWebCreator().getWebView() != null && this.agentWeb.getWebCreator().getWebView().canGoForward()) {
            menu.findItem(R.id.action_forward).setVisible(true);
        } else {
            menu.findItem(R.id.action_forward).setVisible(false);
        }
        if (this.pageFinished && !this.urlOverridden) {
            menu.findItem(R.id.action_stop).setVisible(false);
        } else {
            menu.findItem(R.id.action_stop).setVisible(true);
        }
        MenuItem reloadMenuItem = menu.findItem(R.id.action_reload);
        MenuItem stopMenuItem = menu.findItem(R.id.action_stop);
        MenuItem forwardMenuItem = menu.findItem(R.id.action_forward);
        MenuItem backMenuItem = menu.findItem(R.id.action_back);
        // Icons here follow isDarkTheme, while onCreateOptionsMenu tints by whether the bar colour
        // is pure white.
        if (this.appContext.themeManager.isDarkTheme()) {
            // Show bright icon on dark action bar
            reloadMenuItem.setIcon(R.drawable.ic_action_refresh);
            IconTinter.tint(this.appContext, reloadMenuItem, R.color.ic_light_active);
            stopMenuItem.setIcon(R.drawable.ic_action_remove);
            IconTinter.tint(this.appContext, stopMenuItem, R.color.ic_light_active);
            forwardMenuItem.setIcon(R.drawable.bottom_navigation_next_item);
            backMenuItem.setIcon(R.drawable.bottom_navigation_previous_item);
        } else {
            reloadMenuItem.setIcon(R.drawable.ic_action_refresh);
            IconTinter.tint(this.appContext, reloadMenuItem, R.color.ic_dark_active_holo);
            stopMenuItem.setIcon(R.drawable.ic_action_remove);
            IconTinter.tint(this.appContext, stopMenuItem, R.color.ic_dark_active_holo);
            forwardMenuItem.setIcon(R.drawable.bottom_navigation_next_item_light);
            backMenuItem.setIcon(R.drawable.bottom_navigation_previous_item_light);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Navigation actions invalidate the menu so onPrepareOptionsMenu recomputes visibility at
     * once. Find previous and find next step through the matches that findAllAsync marked in
     * onQueryTextChange. Every item still reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_back:
                // Back goes through AgentWeb rather than the WebView directly, the same path
                // onBackPressed uses.
                this.agentWeb.back();
                ((AppCompatActivity) this.getActivity()).supportInvalidateOptionsMenu();
                break;
            case R.id.action_forward:
                this.agentWeb.getWebCreator().getWebView().goForward();
                ((AppCompatActivity) this.getActivity()).supportInvalidateOptionsMenu();
                break;
            case R.id.action_stop:
                this.agentWeb.getWebCreator().getWebView().stopLoading();
                ((AppCompatActivity) this.getActivity()).supportInvalidateOptionsMenu();
                break;
            case R.id.action_reload:
                this.agentWeb.getWebCreator().getWebView().reload();
                ((AppCompatActivity) this.getActivity()).supportInvalidateOptionsMenu();
                break;
            case R.id.action_find_previous:
                this.agentWeb.getWebCreator().getWebView().findNext(false);
                break;
            case R.id.action_find_next:
                this.agentWeb.getWebCreator().getWebView().findNext(true);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns AgentWeb's result, so the press counts as handled only when AgentWeb took it.
     */
    @Override
    public boolean onBackPressed() {
        return this.agentWeb.back();
    }

    /**
     * Sets up the search field with locale text direction, collapsed by default, and the
     * find-in-page hint. It attaches the activity's searchable info when a SearchManager is
     * available and registers this fragment for query, close and suggestion events.
     */
    private void initSearchView() {

        this.searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        this.searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        this.searchView.setIconifiedByDefault(true);
        this.searchView.setQueryHint(this.getString(R.string.find_in_page_hint));
        SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
            this.searchView.setSearchableInfo(info);
        }
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnCloseListener(this);
        this.searchView.setOnSuggestionListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Each change reruns findAllAsync on the current text, so matches follow every keystroke;
     * previous and next show only for non-empty text. Returning false leaves the default
     * SearchView handling in place.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        this.query = s;
        this.agentWeb.getWebCreator().getWebView().findAllAsync(s);
        if (TextUtils.isEmpty(s)) {
            this.previousItem.setVisible(false);
            this.nextItem.setVisible(false);
        } else {
            this.previousItem.setVisible(true);
            this.nextItem.setVisible(true);
        }

        return false;
    }

    /**
     * Clears the stored query and hides the arrows; returning false lets SearchView carry out its
     * normal close.
     */
    @Override
    public boolean onClose() {
        this.query = null;
        this.previousItem.setVisible(false);
        this.nextItem.setVisible(false);
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }

    /**
     * The spinner is cleared after a fixed 1000 ms, whenever the reload itself finishes; the
     * reload starts right after the delayed task is posted.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
        this.agentWeb.getWebCreator().getWebView().reload();
    }
}
