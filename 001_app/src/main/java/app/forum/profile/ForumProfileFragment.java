/*
 * Loads a forum user's profile in the background and shows it as a list card, or shows an
 * empty-state text when nothing can be shown. onCreate stores the application context and enables
 * the options menu. onActivityCreated reads the module and optional user arguments, hides both
 * result views and starts a ProfileLoadTask. The task runs loadProfile off the UI path and hands
 * its result to applyProfile, which turns the user's fields into InfoRow entries wrapped in a
 * ProfileCardList. The refresh menu item and an activity result with request code 111 start the
 * same task again, and a submitted search query opens ForumSearchActivity for this module.
 */
package app.forum.profile;

import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import chuangyuan.ycj.videolibrary.R;

import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import cards.BaseCard;
import cards.CardContent;
import entity.UserInfo;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;
import model.ForumModule;
import model.InfoRow;
import repository.ModuleRepository;
import helper.AsyncLoadTask;
import helper.IconTinter;
import util.ColorUtils;
import util.DateUtils;
import util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Only a submitted query is acted on; text changes and closing return false, so the SearchView
 * keeps its default handling for those.
 */
public class ForumProfileFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    // ===========================================================
    // Fields
    // ===========================================================

    public ApplicationContext appContext;
    /**
     * Read from the arguments in onActivityCreated and passed to every forum manager call and to
     * the search intent.
     */
    public long moduleId;
    /**
     * Set only when the arguments carry the key; if both this and userId stay null, loadProfile
     * shows the signed-in user's own profile instead.
     */
    public String userName;
    public String userId;
    /**
     * Looked up in onActivityCreated before the first load starts, because loadProfile
     * dereferences it without a null check.
     */
    public ForumModule moduleInfo;
    /**
     * Written by applyProfile on a successful load and read by ProfileCardList.initCardHeader for
     * the header title and avatar; a failed reload does not clear it.
     */
    public UserInfo userInfo;
    /**
     * Found in the activity's view hierarchy rather than the fragment's own view; after
     * applyProfile exactly one of infoCard and emptyView is visible.
     */
    public CardViewNative infoCard;
    public TextView emptyView;

    /**
     * The most recently started load; the refresh item starts a new one only when this is null or
     * finished, while onActivityCreated and onActivityResult start one unconditionally.
     */
    public ProfileLoadTask loadTask;

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The module id and the raw query are passed as extras, and returning true marks the
        // submit as handled.
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    // ===========================================================
    // Override Methods
    // ===========================================================

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // getArguments() must be non-null here; a missing module id key yields 0.
        moduleId = args.getLong("ARG_MODULE_ID");

        if (args.containsKey("ARG_USER_NAME")) {
            userName = args.getString("ARG_USER_NAME");
        }

        if (args.containsKey("ARG_USER_ID")) {
            userId = args.getString("ARG_USER_ID");
        }

        // Must run before the task starts, since loadProfile reads moduleInfo.config and
        // moduleInfo.user.
        moduleInfo = appContext.forumManager.getModule(moduleId);

        infoCard = (CardViewNative) getActivity().findViewById(R.id.infoCard);
        // Both result views start hidden so neither flashes before applyProfile decides which one
        // to show.
        infoCard.setVisibility(View.GONE);

        emptyView = (TextView) getActivity().findViewById(R.id.profile_empty);
        emptyView.setVisibility(View.GONE);

        // Load Data
        loadTask = new ProfileLoadTask();
        // The task first calls showProgress through onPreExecute, then loadProfile, then
        // applyProfile with its result.
        loadTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, with or without data, triggers a reload as long as the request code is
        // 111.
        if (requestCode == 111) {
            loadTask = new ProfileLoadTask();
            loadTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is not invoked and the refresh item never appears.
        setHasOptionsMenu(true);

        // Set here because onCreateView, onCreateOptionsMenu and onActivityCreated all dereference
        // appContext.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_profile, menu);
        try {
            MenuItem item = menu.findItem(R.id.action_refresh);
            // Both branches set the same refresh icon; only the tint differs, a tint meant for a
            // white background being chosen when the action bar color parses to exactly white. A
            // parse or tint failure is logged and the menu stays inflated.
            if (ColorUtils.parseColor(appContext.themeManager.getThemeSetting().ActionBarBgColor) == Color.WHITE) {
                item.setIcon(R.drawable.ic_action_refresh);
                IconTinter.tint(appContext, item, R.color.menu_icon_on_white);
            } else {
                item.setIcon(R.drawable.ic_action_refresh);
                IconTinter.tint(appContext, item, R.color.menu_icon);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate different layout for DarkTheme
        View root;
        // The layout is inflated with a null parent, so the returned view is not attached to the
        // container here.
        if (appContext.themeManager.isDarkTheme()) {
            root = inflater.inflate(R.layout.profile_dark, null);
        } else {
            root = inflater.inflate(R.layout.profile_light, null);
        }
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Skips the tap while a load is still pending or running, so repeated taps do not
            // start overlapping loads.
            if (loadTask == null || loadTask.getStatus() == AsyncLoadTask.Status.FINISHED) {
                loadTask = new ProfileLoadTask();
                loadTask.execute();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setMenuVisibility(true);
    }

    // ===========================================================
    // Private and Protected Methods
    // ===========================================================
    private void fadeOutProgress() {
        try {
            // Returns early once the view is gone; the listener hides the bar only when the fade
            // finishes.
            if (getView() == null) return;
            final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            anim.setAnimationListener(new HideProgressListener(progressBar));
            progressBar.startAnimation(anim);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void showProgress() {
        try {
            // There is no null check on getView() here; a missing view throws and is caught and
            // logged.
            final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public class ProfileCardList extends CardWithList {

        /**
         * Raw list expected to hold only InfoRow objects; initChildren casts it and turns each
         * entry into one row.
         */
        public List entries;
        public List<ListObject> items;

        public ProfileCardList(Context context) {
            super(context);
        }

        @Override
        public int getChildLayoutId() {
            // The row layout follows the current theme, matching the dark or light fragment
            // layout.
            if (appContext.themeManager.isDarkTheme()) {
                return R.layout.profile_row_dark;
            } else {
                return R.layout.profile_row_light;
            }
        }

        @Override
        public void initCard() {
        }

        @Override
        public BaseCard initCardHeader() {
            // The title falls back to the generic profile title when no display name is known; a
            // null avatarUrl makes bindHeaderView show a themed placeholder image.
            ProfileHeaderCard card = new ProfileHeaderCard(getContext());

            if (userInfo != null && !TextUtils.isEmpty(userInfo.displayName)) {
                card.setTitle(userInfo.displayName);
            } else {
                card.setTitle(getString(R.string.profile_title));
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.avatarUrl)) {
                card.avatarUrl = userInfo.avatarUrl;
            } else {
                card.avatarUrl = null;
            }

            return card;
        }

        @Override
        public List initChildren() {
            // Rebuilt from scratch on each call; entries must be non-null or the loop throws.
            items = new ArrayList<ListObject>();

            for (InfoRow entry : (List<InfoRow>) entries) {
                // Create items
                ProfileInfoItem profileItem = new ProfileInfoItem(this);
                profileItem.title = entry.label;
                profileItem.value = entry.value;
                // Every row uses the same icon; only title and value vary.
                profileItem.iconRes = R.drawable.info_row_icon;
                items.add(profileItem);
            }
            return items;
        }

        @Override
        public View setupChildView(int position, ListObject object, View convertView, ViewGroup parent) {
            final TextView textTitle = (TextView) convertView.findViewById(R.id.item_title);
            final TextView textValue = (TextView) convertView.findViewById(R.id.item_value);
            final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            ProfileInfoItem item = (ProfileInfoItem) object;

            textTitle.setText(item.title);
            // Values longer than 20 characters are cut: a 25-character value shows its first 19
            // characters plus "...", 22 in all, while a 20-character value is shown whole. value
            // must be non-null.
            if (item.value.length() > 20) {
                textValue.setText(item.value.substring(0, 19) + "...");
            } else {
                textValue.setText(item.value);
            }
            icon.setImageResource(item.iconRes);
            // Tinting the icon with the value's text color keeps it readable in both themes
            // without separate icon assets.
            icon.setColorFilter(textValue.getCurrentTextColor());

            return convertView;
        }

        /**
         * init() rebuilds the card, calling back into initCardHeader and initChildren, so the
         * entries have to be stored before it runs.
         */
        public void setEntries(List entries) {
            this.entries = entries;
            init();
        }

        public class ProfileInfoItem extends DefaultListObject {

            // -----------------------------------------------
            // Fields
            // -----------------------------------------------

            public String title;
            public String value;
            public int iconRes;

            public ProfileInfoItem(CardContent parentCard) {
                super(parentCard);
                // Each item installs its own click listener when constructed.
                setupClickListener();
            }

            // -----------------------------------------------
            // Private and Protected Methods
            // -----------------------------------------------

            private void setupClickListener() {
                // Show the full value on click
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView list, View v, int position, ListObject card) {
                        ProfileInfoItem item = (ProfileInfoItem) card;
                        // Shows the full value, which the row may have truncated.
                        Toast.makeText(appContext, item.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        public class ProfileHeaderCard extends BaseCard {

            // -----------------------------------------------
            // Fields
            // -----------------------------------------------

            public String avatarUrl;

            // -----------------------------------------------
            // Methods for/from SuperClass/Interfaces
            // -----------------------------------------------

            @Override
            public void bindHeaderView(ViewGroup parent, View convertView) {
                // Nothing is bound when there is no header view to fill.
                if (convertView == null) return;

                // Avatar
                final DraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
                if (avatar != null) {
                    try {
                        // An empty URL loads a theme-matching placeholder from resources instead
                        // of a network request; passing the old controller lets Fresco reuse it,
                        // and animations are not auto-played.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            // Set image from resource
                            if (appContext.themeManager.isDarkTheme()) {
                                avatar.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.avatar_dark).build()).setAutoPlayAnimations(false)
                                        .setOldController(avatar.getController()).build());
                            } else {
                                avatar.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.avatar_light).build()).setAutoPlayAnimations(false)
                                        .setOldController(avatar.getController()).build());
                            }
                        } else {
                            // Download image
                            avatar.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(avatarUrl)).setAutoPlayAnimations(false)
                                    .setOldController(avatar.getController()).build());
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }

                // Title
                final TextView title = (TextView) convertView.findViewById(R.id.card_title);
                if (title != null) {
                    // titleText is the value given to setTitle in initCardHeader.
                    title.setText(titleText);
                    if (appContext.themeManager.isDarkTheme()) {
                        title.setTextColor(appContext.getResources().getColor(R.color.card_title_dark));
                    } else {
                        title.setTextColor(appContext.getResources().getColor(R.color.card_title_light));
                    }
                }
            }

            public ProfileHeaderCard(Context context) {
                super(context, R.layout.profile_header_card);
            }
        }
    }

    /**
     * Hides the progress bar once its fade-out animation ends.
     */
    public class HideProgressListener implements Animation.AnimationListener {

        public ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Setting GONE after the fade keeps the bar hidden and stops it from taking layout
            // space.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Fetches profile data in doInBackground and applies it to the views in onPostExecute; each
     * run creates and shows a fresh card.
     */
    public class ProfileLoadTask extends AsyncLoadTask<Void, Void, ModuleRepository.LoadResult> {

        // -----------------------------------------------
        // Methods for/from SuperClass/Interfaces
        // -----------------------------------------------

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPreExecute() {
            showProgress();
        }

        @Override
        public void onPostExecute(ModuleRepository.LoadResult loadResult) {
            applyProfile(loadResult);
        }

        @Override
        public ModuleRepository.LoadResult doInBackground(Void... params) {
            // Delegates to loadProfile so the loading logic sits beside applyProfile.
            return loadProfile(params);
        }

        // -----------------------------------------------
        // AsyncTask Methods
        // -----------------------------------------------

        public ModuleRepository.LoadResult loadProfile(Void... params) {
            try {
                // The forum config is loaded lazily, only when the module has none yet.
                if (moduleInfo.config == null) {
                    appContext.forumManager.loadConfig(moduleId);
                }

                // An explicit user name or id from the arguments takes priority over the signed-in
                // user.
                if (userName != null || userId != null) {
                    return appContext.forumManager.getUserProfile(moduleId, userName, userId);
                } else {

                    // With no user loaded, this signs in with the saved credentials when no
                    // session is active, then loads the user for this module.
                    if (moduleInfo.user == null) {
                        if (!appContext.forumManager.isSessionActive()) {
                            String userName = appContext.preferences.getSavedUserName(moduleInfo);
                            String password = appContext.preferences.getSavedPassword(moduleInfo);
                            appContext.forumManager.signIn(userName, password);
                        }
                        appContext.forumManager.loadUser(moduleId);
                    }

                    // If sign-in did not succeed, control falls through to return null, which
                    // makes applyProfile show the empty view without a toast.
                    if (moduleInfo.isSignedIn()) {
                        return appContext.forumManager.getUserProfile(moduleId, moduleInfo.user.userName, moduleInfo.user.userId);
                    }
                }
            } catch (Exception ex) {
                // Any exception is logged and turns into a null result, shown as the empty state.
                ErrorLogger.log(ex);
            }

            return null;
        }

        public void applyProfile(ModuleRepository.LoadResult result) {
            // Stops here if the fragment is no longer attached, since getString and the views need
            // a live activity.
            if (!isAdded()) return;

            // A result counts as usable only when it is non-null, flagged successful and carries
            // data, which is cast to UserInfo.
            if (result != null && result.success && result.data != null) {
                userInfo = (UserInfo) result.data;
                List rows = new ArrayList();

                // Rows are added in a fixed order: online status, last visit, join date, website,
                // email, phone, then any extra rows; each field is skipped when null.
                if (userInfo.isOnline != null) {
                    InfoRow isOnline = new InfoRow();
                    isOnline.label = getString(R.string.profile_online);
                    // isOnline is checked for null just above, so unboxing it here cannot throw.
                    isOnline.value = userInfo.isOnline ? getString(R.string.profile_yes) : getString(R.string.profile_no);
                    rows.add(isOnline);
                }
                if (userInfo.lastVisitDate != null) {
                    InfoRow lastVisitDate = new InfoRow();
                    lastVisitDate.label = getString(R.string.profile_last_visit);
                    // Dates are formatted in the device's default time zone.
                    lastVisitDate.value = DateUtils.format(appContext, userInfo.lastVisitDate, TimeZone.getDefault());
                    rows.add(lastVisitDate);
                }
                if (userInfo.createdDate != null) {
                    InfoRow createdDate = new InfoRow();
                    createdDate.label = getString(R.string.profile_joined);
                    createdDate.value = DateUtils.format(appContext, userInfo.createdDate, TimeZone.getDefault());
                    rows.add(createdDate);
                }
                if (userInfo.website != null) {
                    InfoRow website = new InfoRow();
                    website.label = getString(R.string.profile_website);
                    website.value = userInfo.website.toString();
                    rows.add(website);
                }
                if (userInfo.email != null) {
                    InfoRow email = new InfoRow();
                    email.label = getString(R.string.profile_email);
                    email.value = userInfo.email.toString();
                    rows.add(email);
                }
                if (userInfo.phone != null) {
                    InfoRow phone = new InfoRow();
                    phone.label = getString(R.string.profile_phone);
                    phone.value = userInfo.phone.toString();
                    rows.add(phone);
                }
                if (userInfo.extraRows != null) {
                    for (InfoRow extraRow : (List<InfoRow>) userInfo.extraRows) {
                        // Extra rows are copied only when both label and value are non-empty, so
                        // blank entries never produce empty rows.
                        if (!TextUtils.isEmpty(extraRow.label) && !TextUtils.isEmpty(extraRow.value)) {
                            InfoRow row = new InfoRow();
                            row.label = extraRow.label;
                            row.value = extraRow.value;
                            rows.add(row);
                        }
                    }
                }

                // A successful load with no usable fields still shows the empty view rather than
                // an empty card.
                if (rows.size() > 0) {
                    ProfileCardList list = new ProfileCardList(appContext);
                    list.setEntries(rows);

                    // Set card in the cardView
                    if (infoCard.getCard() == null) {
                        infoCard.setCard(list);
                    } else {
                        infoCard.replaceCard(list);
                    }
                    infoCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    infoCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                infoCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The failure message is shown as a toast only when it is non-empty; the empty
                // view is shown either way.
                if (result != null && result.message != null && result.message.length() > 0) {
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                }
            }

            // Runs on every path past the attachment check, so the progress bar never stays
            // visible after a load finishes.
            fadeOutProgress();
        }
    }
}
