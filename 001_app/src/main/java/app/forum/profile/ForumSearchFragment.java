/*
 * Builds a forum module's start screen: a search action in the options menu and two cards, one for
 * account actions and one for forum tools. onCreate stores the application context, and
 * onActivityCreated reads the module id, hides both card views and starts ForumSearchLoadTask.
 * That task loads config, signs in and loads the user in the background, then builds both cards
 * and fades out the progress bar on the main thread. Submitting a query, or tapping a card item,
 * starts another forum activity and passes the module id under "ARG_MODULE_ID". Sign-out clears
 * the stored user and credentials, runs SignOutTask and asks MainActivity to reload the module.
 */
package app.forum.profile;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import cards.BaseCard;
import cards.CardContent;

import chuangyuan.ycj.videolibrary.R;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.activity.forum.ForumMessageActivity;
import com.appyet.activity.forum.ForumPeopleActivity;
import com.appyet.activity.forum.ForumProfileActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSettingsActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.activity.forum.ForumSignUpActivity;
import com.appyet.activity.forum.ForumStatisticsActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import util.ColorUtils;
import util.ErrorLogger;

import com.facebook.drawee.backends.pipeline.Fresco;

import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

import model.ForumModule;

import helper.AsyncLoadTask;
import helper.IconTinter;

/**
 * The fragment is its own query-text and close listener for the SearchView; setupSearchView
 * registers it for both.
 */
public class ForumSearchFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Set in onCreate. Card building, the tasks and every intent built here read it, so it must be
     * set before onActivityCreated and onCreateView run.
     */
    public ApplicationContext appContext;
    /**
     * Read from the "ARG_MODULE_ID" argument and passed on under the same key to every activity
     * this fragment starts.
     */
    public long moduleId;
    /**
     * The load task fills its config and user fields. Its enabled and signed-in flags decide which
     * menu items exist and whether search is shown.
     */
    public ForumModule forumModule;
    /**
     * Both views are looked up in the host activity's layout, not in this fragment's view. The
     * view held in toolsCard receives the ForumMenuCard, and menuCard receives the ForumToolsCard.
     */
    public CardViewNative toolsCard, menuCard;
    /**
     * Holds the most recent load task. The refresh action checks its status so that it does not
     * start a second load while one is still running.
     */
    public ForumSearchLoadTask loadTask;

    /**
     * Stays null unless onCreateOptionsMenu decides to show search.
     */
    public SearchView searchView;
    public MenuItem searchMenuItem = null;

	/* Override Methods */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Gets the module id from the arguments.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        // The module object is used without a null check from here on, in the menu, the task and
        // the cards.
        this.forumModule = appContext.forumManager.getModule(moduleId);

        // Both card views stay hidden until bindCards has filled them, so no empty card shows
        // while loading.
        this.toolsCard = (CardViewNative) getActivity().findViewById(R.id.forum_tools_card);
        this.toolsCard.setVisibility(View.GONE);
        this.menuCard = (CardViewNative) getActivity().findViewById(R.id.forum_menu_card);
        this.menuCard.setVisibility(View.GONE);

        // Load forum data
        loadTask = new ForumSearchLoadTask();
        // onActivityCreated runs after onCreateView, so the progress bar that onPreExecute shows
        // already exists in the inflated view.
        loadTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 triggers a reload. Results for the sign-in and sign-up codes 3 and
        // 7 used below are not handled here.
        if (requestCode == 111) {
            // Load forum data
            loadTask = new ForumSearchLoadTask();
            loadTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        // Gets the ApplicationContext
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_forum_main, menu);

        // Any exception while configuring the items is logged, and the menu is left as inflated.
        try {
            MenuItem menuRefresh = menu.findItem(R.id.action_refresh);
            searchMenuItem = menu.findItem(R.id.action_search);

            // Search is shown when the module allows search or the user is signed in, and only
            // inside MainActivity. Otherwise the item is hidden and searchView stays null.
            if ((this.forumModule.isSearchEnabled() || this.forumModule.isSignedIn()) && getActivity() instanceof MainActivity) {
                searchMenuItem.setVisible(true);
                this.searchView = (SearchView) searchMenuItem.getActionView();
                setupSearchView();

                // Only an exact match with Color.WHITE picks the dark tint; any other colour,
                // including near-white, gets the light tint. Both branches set the same icons and
                // differ only in tint.
                if (ColorUtils.parseColor(appContext.themeManager.getThemeSetting().ActionBarBgColor) == Color.WHITE) {
                    menuRefresh.setIcon(R.drawable.ic_chuangyuan_white_ic_refresh);
                    IconTinter.tint(appContext, menuRefresh, R.color.tint_color_dark);
                    searchMenuItem.setIcon(R.drawable.ic_chuangyuan_white_ic_search);
                    IconTinter.tint(appContext, searchMenuItem, R.color.tint_color_dark);
                } else {
                    menuRefresh.setIcon(R.drawable.ic_chuangyuan_white_ic_refresh);
                    IconTinter.tint(appContext, menuRefresh, R.color.tint_color_light);
                    searchMenuItem.setIcon(R.drawable.ic_chuangyuan_white_ic_search);
                    IconTinter.tint(appContext, searchMenuItem, R.color.tint_color_light);
                }
            } else {
                searchMenuItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (appContext.themeManager.isDarkTheme()) {
            // The null root means the layout's root layout_* attributes are not resolved against
            // the container; the fragment manager attaches the returned view.
            view = inflater.inflate(R.layout.forum_search_holo_dark, null);
        } else {
            view = inflater.inflate(R.layout.forum_search_holo_light, null);
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Load forum data
            if (loadTask == null || loadTask.getStatus() == AsyncLoadTask.Status.FINISHED) {
                loadTask = new ForumSearchLoadTask();
                loadTask.execute();
            }
        }

        // The refresh item is not consumed here; the superclass result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables this fragment's menu items each time it resumes.
        setMenuVisibility(true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query and module id go to ForumSearchActivity, which does the actual search.
        final Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(intent);
        // Collapses the expanded search field after submitting, so the action bar is back to its
        // icon state.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
        // Returning true marks the submit as handled, so the SearchView does not also launch its
        // own searchable intent.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling; nothing is
        // filtered as the user types.
        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView clear and iconify itself as usual.
        return false;
    }

    /**
     * Loads what the cards need and then binds them. onPreExecute shows the progress bar, and
     * bindCards hides it again.
     */
    public class ForumSearchLoadTask extends AsyncLoadTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            showProgressBar();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Each load runs only when its field is still null, so a repeat run with config and
            // user present does no network work.
            try {
                if (forumModule.config == null) {
                    appContext.forumManager.loadConfig(moduleId);
                }
                if (forumModule.user == null) {
                    // Sign-in runs only without an active session and uses the saved credentials;
                    // after sign-out these are null.
                    if (!appContext.forumManager.isSessionActive()) {
                        String userName = appContext.preferences.getSavedUserName(forumModule);
                        String password = appContext.preferences.getSavedPassword(forumModule);
                        appContext.forumManager.signIn(userName, password);
                    }
                    // The user is loaded whether or not sign-in was needed just before.
                    appContext.forumManager.loadUser(moduleId);
                }
                return true;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            bindCards(result);
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }

        public void bindCards(Boolean result) {
            // The fragment may have been detached while the task ran; getString and the card views
            // need it attached.
            if (!isAdded()) {
                return;
            }

            // The card reads forumModule at this moment, so the items shown reflect the signed-in
            // state the task just loaded.
            ForumMenuCard forumMenu = new ForumMenuCard(appContext);
            forumMenu.init();
            // The first bind goes through setCard. Later reloads, once a card is already present,
            // go through replaceCard instead.
            if (toolsCard.getCard() == null) {
                toolsCard.setCard(forumMenu);
            } else {
                toolsCard.replaceCard(forumMenu);
            }

            // Shown only after its card is set.
            toolsCard.setVisibility(View.VISIBLE);

            ForumToolsCard forumTools = new ForumToolsCard(appContext);
            forumTools.init();
            if (menuCard.getCard() == null) {
                menuCard.setCard(forumTools);
            } else {
                menuCard.replaceCard(forumTools);
            }

            menuCard.setVisibility(View.VISIBLE);
            // Runs after both cards are visible, so the bar fades out over finished content.
            fadeOutProgressBar();
        }
    }

    /**
     * Started from the sign-out confirmation dialog after the user and credentials have already
     * been cleared locally.
     */
    public class SignOutTask extends AsyncLoadTask<Void, Void, Void> {

        /**
         * Set in the background from forumManager.signOut.
         */
        public boolean cleared;

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... params) {
            cleared = appContext.forumManager.signOut(moduleId);
            // The session is reset whatever signOut returned.
            appContext.forumManager.resetSession();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            onSignedOut(result);
        }

        @Override
        public void onProgressUpdate(Void... values) {
            onSignOutProgress(values);
        }

        public void onSignedOut(Void result) {
            try {
                // isAdded() guards the fragment state in case it was detached while the task ran.
                if (!isAdded()) {
                    return;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        public void onSignOutProgress(Void... values) {

        }
    }

    /**
     * This class represents the forum tools card.
     */
    public class ForumToolsCard extends CardWithList {
        /**
         * Rebuilt from scratch on each initChildren call.
         */
        public List items;

        public ForumToolsCard(Context context) {
            super(context);
        }

        @Override
        public void initCard() {

        }

        @Override
        public int getChildLayoutId() {
            // Picks the item layout with the same dark/light test that onCreateView uses for the
            // fragment's own layout.
            if (appContext.themeManager.isDarkTheme()) {
                return R.layout.forum_content_holo_dark;
            } else {
                return R.layout.forum_content_holo_light;
            }
        }

        @Override
        public BaseCard initCardHeader() {
            final ToolsCardHeader header = new ToolsCardHeader(getContext());
            header.setTitle(getString(R.string.forum_tools));
            return header;
        }

        @Override
        public List initChildren() {
            items = new ArrayList<>();

            // Items are added in a fixed order: people, then statistics. If the module enables
            // neither, the list is empty and the card shows only its header.
            if (forumModule.isPeopleEnabled()) {
                ToolsCardItem item = new ToolsCardItem(this);
                item.title = getString(R.string.x_active_people);
                item.key = "PEOPLE";
                item.iconRes = R.drawable.ic_chuangyuan_white_ic_group;
                items.add(item);
            }
            if (forumModule.isStatisticsEnabled()) {
                ToolsCardItem item = new ToolsCardItem(this);
                item.title = getString(R.string.forum_stats);
                item.key = "STATISTICS";
                item.iconRes = R.drawable.ic_chuangyuan_materialdesignicons_com_outline_chart_line;
                items.add(item);
            }

            return items;
        }

        @Override
        public View setupChildView(int position, ListObject object, View convertView, ViewGroup parent) {
            // The child layout must provide title, subtitle and icon views. No item here assigns
            // subtitle, so setText receives null.
            TextView itemTitle = (TextView) convertView.findViewById(R.id.title);
            TextView itemSubtitle = (TextView) convertView.findViewById(R.id.subtitle);
            ImageView itemIcon = (ImageView) convertView.findViewById(R.id.icon);

            ToolsCardItem toolsCardItem = (ToolsCardItem) object;

            itemTitle.setText(toolsCardItem.title);
            itemSubtitle.setText(toolsCardItem.subtitle);
            itemIcon.setImageResource(toolsCardItem.iconRes);
            // The icon is tinted with the subtitle's current text colour, so it follows the colour
            // the layout gives that text.
            itemIcon.setColorFilter(itemSubtitle.getCurrentTextColor());

            return convertView;
        }

        /* Tools item class */
        public class ToolsCardItem extends DefaultListObject {

            public String title;
            public String subtitle;
            public int iconRes;
            public String key;

            public ToolsCardItem(CardContent card) {
                super(card);
                // The listener is attached in the constructor, so each item created in
                // initChildren handles its own clicks.
                setupClickListener();
            }

            private void setupClickListener() {
                this.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
                        ToolsCardItem clickedItem = (ToolsCardItem) object;
                        // Keys must match those set in initChildren(). An unknown key does nothing.
                        if (clickedItem.key.equals("STATISTICS")) {
                            // Each activity is started from the application context with only the
                            // module id.
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (clickedItem.key.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                    }
                });
            }

        }

        /**
         * This class provides a header
         */
        public class ToolsCardHeader extends BaseCard {

            /**
             * Read by bindHeaderView; an empty or null value hides the image view.
             */
            public String imageUrl;

            public ToolsCardHeader(Context context) {
                super(context, R.layout.forum_content_header_image);
            }

            @Override
            public void bindHeaderView(ViewGroup parent, View view) {
                if (view != null) {
                    final SimpleDraweeView drawee = (SimpleDraweeView) view.findViewById(R.id.drawee);
                    if (drawee != null) {
                        // initCardHeader() never sets imageUrl, so in practice this header hides its
                        // image view.
                        if (TextUtils.isEmpty(imageUrl)) {
                            drawee.setVisibility(View.GONE);
                        } else {
                            try {
                                // setOldController lets Fresco reuse the view's current
                                // controller, and setAutoPlayAnimations(false) shows an animated
                                // image without playing it.
                                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false).setOldController(drawee.getController()).build();
                                drawee.setController(controller);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }
                    TextView title = (TextView) view.findViewById(R.id.card_main_title);
                    if (title != null) {
                        // The title colour depends on the theme: dark gray in the dark theme, the
                        // cardlib shadow-start colour otherwise.
                        title.setText(titleText);
                        if (appContext.themeManager.isDarkTheme()) {
                            title.setTextColor(appContext.getResources().getColor(R.color.cardlib_dark_gray));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.cardlib_shadow_start_color));
                        }
                    }
                }
            }

        }
    }

    /**
     * This class represents the forum menu card.
     */
    public class ForumMenuCard extends CardWithList {
        /**
         * Rebuilt from scratch on each initChildren call.
         */
        public List items;

        public ForumMenuCard(Context context) {
            super(context);
        }

        @Override
        public void initCard() {

        }

        @Override
        public int getChildLayoutId() {
            if (appContext.themeManager.isDarkTheme()) {
                return R.layout.forum_content_holo_dark;
            } else {
                return R.layout.forum_content_holo_light;
            }
        }

        @Override
        public BaseCard initCardHeader() {
            final MenuCardHeader header = new MenuCardHeader(getContext());

            // A signed-in user with a non-empty name gets that name and the avatar URL. Everyone
            // else gets the guest title with no image URL, which makes bindHeaderView fall back to
            // a theme icon.
            if (forumModule.isSignedIn() && !TextUtils.isEmpty(forumModule.user.userName)) {
                header.setTitle(forumModule.user.userName);
                header.imageUrl = forumModule.user.avatarUrl;
            } else {
                header.setTitle(getString(R.string.forum_guest));
            }

            return header;
        }

        @Override
        public List initChildren() {
            items = new ArrayList<>();

            // The order is fixed. A signed-out user with sign-up enabled sees SIGNIN, SIGNUP. A
            // signed-in user with messages and conversations enabled sees MESSAGE, CONVERSATION,
            // PROFILE, SIGNOUT.
            if (!forumModule.isSignedIn()) {
                MenuCardItem item = new MenuCardItem(this);
                item.title = getString(R.string.forum_sign_in);
                item.key = "SIGNIN";
                item.iconRes = R.drawable.ic_chuangyuan_white_ic_group;
                items.add(item);
            }
            if (!forumModule.isSignedIn() && forumModule.isSignUpEnabled()) {
                MenuCardItem item = new MenuCardItem(this);
                item.title = getString(R.string.forum_sign_up);
                item.key = "SIGNUP";
                item.iconRes = R.drawable.ic_chuangyuan_white_ic_group;
                items.add(item);
            }
            if (forumModule.isSignedIn() && forumModule.isMessageEnabled()) {
                MenuCardItem item = new MenuCardItem(this);
                item.title = getString(R.string.forum_message);
                item.key = "MESSAGE";
                item.iconRes = R.drawable.ic_chuangyuan_white_ic_email;
                items.add(item);
            }
            if (forumModule.isSignedIn() && forumModule.isConversationEnabled()) {
                MenuCardItem item = new MenuCardItem(this);
                item.title = getString(R.string.forum_conversations);
                item.key = "CONVERSATION";
                item.iconRes = R.drawable.ic_chuangyuan_white_ic_email;
                items.add(item);
            }

            if (forumModule.isSignedIn()) {
                MenuCardItem item = new MenuCardItem(this);
                item.title = getString(R.string.forum_profile);
                item.key = "PROFILE";
                item.iconRes = R.drawable.ic_chuangyuan_white_ic_group;
                items.add(item);
            }

            if (forumModule.isSignedIn()) {
                MenuCardItem item = new MenuCardItem(this);
                item.title = getString(R.string.forum_sign_out);
                item.key = "SIGNOUT";
                item.iconRes = R.drawable.ic_chuangyuan_white_ic_forward;
                items.add(item);
            }

            return items;
        }

        @Override
        public View setupChildView(int position, ListObject object, View convertView, ViewGroup parent) {
            TextView itemTitle = (TextView) convertView.findViewById(R.id.title);
            TextView itemSubtitle = (TextView) convertView.findViewById(R.id.subtitle);
            ImageView itemIcon = (ImageView) convertView.findViewById(R.id.icon);

            MenuCardItem menuCardItem = (MenuCardItem) object;

            itemTitle.setText(menuCardItem.title);
            itemSubtitle.setText(menuCardItem.subtitle);
            itemIcon.setImageResource(menuCardItem.iconRes);
            // Tinted from the subtitle's text colour, as in the tools card.
            itemIcon.setColorFilter(itemSubtitle.getCurrentTextColor());

            return convertView;
        }

        /* Menu item class */
        public class MenuCardItem extends DefaultListObject {

            public String title;
            public String subtitle;
            public int iconRes;
            public String key;

            public MenuCardItem(CardContent card) {
                super(card);
                // The listener is attached during construction, so every menu item handles its own
                // click.
                setupClickListener();
            }

            public final void setupClickListener() {
                this.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
                        MenuCardItem clickedItem = (MenuCardItem) object;
                        // Keys must match the strings set in initChildren(). An unknown key does nothing.
                        if (clickedItem.key.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (clickedItem.key.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (clickedItem.key.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (clickedItem.key.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (clickedItem.key.equals("PROFILE")) {
                            // The sign-out dialog sets forumModule.user to null, so this check
                            // comes before reading userName and userId.
                            if (forumModule.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", forumModule.user.userName);
                                intent.putExtra("ARG_USER_ID", forumModule.user.userId);
                                appContext.startActivity(intent);
                            }
                        } else if (clickedItem.key.equals("SIGNIN")) {
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Started through the host activity, so the result for code 3 goes to
                            // that activity. The fragment reloads only on 111.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (clickedItem.key.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (clickedItem.key.equals("SIGNOUT")) {
                            // Sign-out asks for confirmation first; the null negative listener
                            // only dismisses the dialog.
                            new MaterialAlertDialogBuilder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.forum_sign_out_message))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The in-memory user and the saved credentials are
                                            // cleared first, so a later load task has nothing to
                                            // sign in with.
                                            forumModule.user = null;
                                            appContext.preferences.setSavedUserName(forumModule, null);
                                            appContext.preferences.setSavedPassword(forumModule, null);

                                            // Sign out user
                                            final SignOutTask signOutTask = new SignOutTask();
                                            // The task runs in the background; the module reload
                                            // below does not wait for it to finish.
                                            signOutTask.execute();

                                            ((MainActivity) getActivity()).reloadModule(true, false, moduleId);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), null)
                                    .show();
                        }
                    }
                });
            }

        }

        /**
         * This class provides a header
         */
        public class MenuCardHeader extends BaseCard {

            /**
             * Set by initCardHeader to the signed-in user's avatar URL. If it stays empty, a theme
             * account icon is shown instead.
             */
            public String imageUrl;

            public MenuCardHeader(Context context) {
                super(context, R.layout.forum_content_header_image);
            }

            @Override
            public void bindHeaderView(ViewGroup parent, View view) {
                if (view != null) {
                    final SimpleDraweeView drawee = (SimpleDraweeView) view.findViewById(R.id.drawee);
                    if (drawee != null) {
                        try {
                            // No URL gives a resource icon: the filled account circle in the dark
                            // theme and the outline version in the light theme. A non-empty URL is
                            // parsed and loaded as a remote image.
                            if (TextUtils.isEmpty(imageUrl)) {
                                if (appContext.themeManager.isDarkTheme()) {
                                    DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_chuangyuan_white_ic_account_circle).build()).setAutoPlayAnimations(false).setOldController(drawee.getController()).build();
                                    drawee.setController(controller);
                                } else {
                                    DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_chuangyuan_white_ic_account_circle_outline).build()).setAutoPlayAnimations(false).setOldController(drawee.getController()).build();
                                    drawee.setController(controller);
                                }
                            } else {
                                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false).setOldController(drawee.getController()).build();
                                drawee.setController(controller);
                            }
                        } catch (Exception ex) {
                            // A failure to build the image request is logged, and the title below
                            // is still bound.
                            ErrorLogger.log(ex);
                        }
                    }
                    TextView title = (TextView) view.findViewById(R.id.card_main_title);
                    if (title != null) {
                        title.setText(titleText);
                        if (appContext.themeManager.isDarkTheme()) {
                            title.setTextColor(appContext.getResources().getColor(R.color.cardlib_dark_gray));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.cardlib_shadow_start_color));
                        }
                    }
                }
            }

        }
    }

    /**
     * View animations do not change a view's visibility, so without this listener the bar would
     * show again after the fade. It sets the bar to GONE when the animation ends.
     */
    public class HideProgressListener implements Animation.AnimationListener {
        public ProgressBar pb;

        public HideProgressListener(ProgressBar pb) {
            this.pb = pb;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.pb.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Any exception is logged, which leaves the SearchView only partly configured.
     */
    private void setupSearchView() {
        try {
            this.searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            this.searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            // The search stays collapsed to its icon until tapped.
            this.searchView.setIconifiedByDefault(true);
            this.searchView.setQueryHint(getString(R.string.menu_search_hint));
            SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                // The searchable metadata is looked up for the host activity and may be null when
                // that activity declares none.
                SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                this.searchView.setSearchableInfo(info);
            }
            this.searchView.setOnQueryTextListener(this);
            this.searchView.setOnCloseListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void showProgressBar() {
        try {
            // There is no getView() null check here; a missing view or bar ends in the catch and
            // is only logged.
            ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress_bar);
            pb.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void fadeOutProgressBar() {
        try {
            // Skipped when the view is already gone, for example when the task finishes after the
            // view was destroyed.
            if (getView() != null) {
                ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress_bar);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                animation.setAnimationListener(new HideProgressListener(pb));
                pb.startAnimation(animation);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
