/*
 * Shows a forum module's registration and value statistics as one list card, with an empty view
 * when nothing can be shown. onActivityCreated reads the module id, looks up the module, hides
 * both the card and the empty view, then starts LoadDetailTask. That task fetches the detail in
 * the background and, back on the main thread, builds one InfoRow per non-null PriceInfo field. It
 * wraps the rows in a DetailCardList, shows either the card or the empty view, and fades out the
 * progress bar. The refresh menu item and an activity result with request code 111 start the task
 * again.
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

import androidx.fragment.app.Fragment;

import chuangyuan.ycj.videolibrary.R;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import cards.BaseCard;
import cards.CardContent;
import data.PriceInfo;
import helper.AsyncLoadTask;
import helper.IconTinter;
import com.facebook.drawee.backends.pipeline.Fresco;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;
import model.ForumModule;
import model.InfoRow;
import repository.ModuleRepository;
import util.ColorUtils;
import util.ErrorLogger;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled across the lifecycle: appContext in onCreate, then moduleId, module, card and
 * emptyView in onActivityCreated. Code that reads them must run after those callbacks.
 */
public class ModuleDetailFragment extends Fragment {
	public ApplicationContext appContext;
	public long moduleId;
	/**
	 * Holds the latest task, so the refresh handler can check whether a load is still pending or
	 * running.
	 */
	public LoadDetailTask loadTask;
	public ForumModule module;

	public CardViewNative card;
	public TextView emptyView;

	/**
	 * The result's data is cast to PriceInfo in onPostExecute, so loadModuleDetail must return
	 * that type when it reports success.
	 */
	public class LoadDetailTask extends AsyncLoadTask<Void, Void, ModuleRepository.LoadResult> {
		@Override
		public ModuleRepository.LoadResult doInBackground(Void... params) {
			try {
				// the module has no detail yet, so fetch it before reading the result
				if (module.detail == null) {
					appContext.forumManager.syncModule(moduleId);
				}

				// loadModuleDetail runs whether or not a sync happened. Any exception from either
				// call is logged and becomes a null result.
				return appContext.forumManager.loadModuleDetail(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return null;
			}
		}

		@Override
		public void onPostExecute(ModuleRepository.LoadResult loadResult) {
			// The task can finish after the fragment is detached. Without this check, getString
			// and getActivity below would fail.
			if (!isAdded())
				return;

			// A null result means doInBackground caught an exception; it then falls through to the
			// empty view like an unsuccessful load.
			if (loadResult != null && loadResult.success && loadResult.data != null) {
				// The default DecimalFormat groups digits and keeps up to three fraction digits,
				// so 1234.5678 shows as "1,234.568" in an English locale.
				Format format = new DecimalFormat();
				List items = new ArrayList();

				// Each of the six fields adds a row only when it is non-null. Rows keep this fixed
				// order, so the list has zero to six entries.
				if (((PriceInfo) loadResult.data).totalRegistered != null) {
					InfoRow row = new InfoRow();
					row.label = getString(R.string.stats_total_registered);
					row.value = format.format(((PriceInfo) loadResult.data).totalRegistered);

					items.add(row);
				}

				if (((PriceInfo) loadResult.data).thisYearRegistered != null) {
					InfoRow row = new InfoRow();
					row.label = getString(R.string.stats_this_year);
					row.value = format.format(((PriceInfo) loadResult.data).thisYearRegistered);

					items.add(row);
				}

				if (((PriceInfo) loadResult.data).lastYearRegistered != null) {
					InfoRow row = new InfoRow();
					row.label = getString(R.string.stats_last_year);
					row.value = format.format(((PriceInfo) loadResult.data).lastYearRegistered);

					items.add(row);
				}

				if (((PriceInfo) loadResult.data).lastValue != null) {
					InfoRow row = new InfoRow();
					row.label = getString(R.string.stats_last_value);
					row.value = format.format(((PriceInfo) loadResult.data).lastValue);

					items.add(row);
				}

				if (((PriceInfo) loadResult.data).totalValue != null) {
					InfoRow row = new InfoRow();
					row.label = getString(R.string.stats_total_value);
					row.value = format.format(((PriceInfo) loadResult.data).totalValue);

					items.add(row);
				}

				if (((PriceInfo) loadResult.data).normalValue != null) {
					InfoRow row = new InfoRow();
					row.label = getString(R.string.stats_normal_value);
					row.value = format.format(((PriceInfo) loadResult.data).normalValue);

					items.add(row);
				}

				// If all six fields are null, the empty view is shown just as for a failed load,
				// but no toast appears.
				if (items.size() > 0) {
					DetailCardList listCard = new DetailCardList(appContext);
					listCard.setItems(items);

					// The first load attaches the card; later loads from refresh or a result
					// replace the card already shown.
					if (card.getCard() == null) {
						card.setCard(listCard);
					} else {
						card.replaceCard(listCard);
					}

					card.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					card.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				card.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

				// The toast appears only for a non-null result whose message is non-empty. An
				// exception in the background gives no toast.
				if (loadResult != null && loadResult.message != null && loadResult.message.length() > 0) {
					Toast.makeText(getActivity(), loadResult.message, Toast.LENGTH_LONG).show();
				}
			}

			// Runs on every outcome, so the progress bar never stays visible after a load.
			fadeOutLoading();
		}

		@Override
		public void onProgressUpdate(Void ... params) {
		}

		@Override
		public void onPreExecute() {
			showLoadingBar();
		}
	}

	
	/**
	 * A fade animation does not change visibility on its own. HideOnEndListener sets the bar to
	 * GONE once the fade ends, so it stays hidden.
	 */
	private void fadeOutLoading() {
		try {
			if (getView() != null) {
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.module_detail_progress);

				Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
				animationFadeOut.setAnimationListener(new HideOnEndListener(progressBar));
				progressBar.startAnimation(animationFadeOut);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * getView is not null-checked here. If the view is gone, the exception is caught and logged
	 * and the load still proceeds.
	 */
	private void showLoadingBar() {
		try {
			ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.module_detail_progress);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A Bundle returns 0 for a missing long key, so a missing id looks up module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// The module must be non-null, because doInBackground reads its detail field.
		module = appContext.forumManager.getModule(moduleId);

		// Both views are found through the activity's hierarchy, so their ids must be reachable
		// there once the fragment view is attached.
		card = (CardViewNative) getActivity().findViewById(R.id.module_detail_card);
		card.setVisibility(View.GONE);

		emptyView = (TextView) getActivity().findViewById(R.id.module_detail_emptycard);
		emptyView.setVisibility(View.GONE);

		loadTask = new LoadDetailTask();
		loadTask.execute();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike refresh, this starts a new task without checking whether one is still running.
		if (requestCode == 111) {
			loadTask = new LoadDetailTask();
			loadTask.execute();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Must run before onCreateView and onActivityCreated, which both read appContext.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.module_detail, menu);

		try {
			MenuItem menuItemRefresh = menu.findItem(R.id.menu_refresh);

			// On a white action bar the refresh icon is tinted with menu_icon_on_white; on any
			// other colour it uses menu_icon. A parse or tint failure is logged and leaves the
			// inflated icon as is.
			if (ColorUtils.parseColor(appContext.themeManager.getThemeSetting().ActionBarBgColor) == Color.WHITE) {
				menuItemRefresh.setIcon(R.drawable.ic_action_refresh);
				IconTinter.tint(appContext, menuItemRefresh, R.color.menu_icon_on_white);
			} else {
				menuItemRefresh.setIcon(R.drawable.ic_action_refresh);
				IconTinter.tint(appContext, menuItemRefresh, R.color.menu_icon);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (appContext.themeManager.isDarkTheme()) {
			return inflater.inflate(R.layout.detail_dark, null);
		} else {
			return inflater.inflate(R.layout.detail_light, null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_refresh) {
			// Taps are ignored while a load is pending or running, so at most one refresh-started
			// task is active.
			if (loadTask == null || loadTask.getStatus() == AsyncLoadTask.Status.FINISHED) {
				loadTask = new LoadDetailTask();
				loadTask.execute();
			}
		}

		// Returns the superclass result even when refresh was handled here.
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onResume() {
		super.onResume();
		setMenuVisibility(true);
	}

	/**
	 * The card shows one child row per InfoRow. setItems must be called before init runs, because
	 * initChildren iterates items.
	 */
	public class DetailCardList extends CardWithList {
		public List cards;
		public List items;

		public DetailCardList(Context context) {
			super(context);
		}

		public void setItems(List items) {
			this.items = items;
			init();
		}

		public int getChildLayoutId() {
			if (appContext.themeManager.isDarkTheme()) {
				return R.layout.detail_row_dark;
			} else {
				return R.layout.detail_row_light;
			}
		}

		public void initCard() {
		}

		/**
		 * A summary longer than 20 characters is cut to its first 19 plus "...". A 25-character
		 * value shows as 22 characters, while one of exactly 20 shows whole. The icon takes the
		 * summary's text colour.
		 */
		public View setupChildView(int position, ListObject card, View convertView, ViewGroup parent) {
			TextView title = (TextView) convertView.findViewById(R.id.meterblock_info_title);
			TextView summary = (TextView) convertView.findViewById(R.id.meterblock_info_summary);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);

			DetailItemCard detailCard = (DetailItemCard) card;
			title.setText(detailCard.title);
			if (detailCard.summary.length() > 20) {
				summary.setText(detailCard.summary.substring(0, 19) + "...");
			} else {
				summary.setText(detailCard.summary);
			}
			imageView.setImageResource(detailCard.iconRes);
			imageView.setColorFilter(summary.getCurrentTextColor());

			return convertView;
		}

		public BaseCard initCardHeader() {
			HeaderCard headerCard = new HeaderCard(getContext());
			headerCard.setTitle(getString(R.string.stats_title));

			return headerCard;
		}

		public List initChildren() {
			cards = new ArrayList();

			// The unchecked cast requires every element to be an InfoRow. Each row's label becomes
			// the title and its value the summary, and all rows share the same icon.
			for (InfoRow row : (List<InfoRow>) items) {
				DetailItemCard card = new DetailItemCard(this);
				card.title = row.label;
				card.summary = row.value;
				card.iconRes = R.drawable.info_row_icon;

				cards.add(card);
			}

			return cards;
		}

		/**
		 * The header image is hidden when imageUrl is null or empty. Otherwise Fresco loads it
		 * without auto-playing animations, reusing the previous controller.
		 */
		public class HeaderCard extends BaseCard {
			public String imageUrl;

			public HeaderCard(Context context) {
				super(context, R.layout.detail_header_card);
			}

			@Override
			public void bindHeaderView(ViewGroup parent, View view) {
				if (view != null) {
					SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.card_header_image);
					if (image != null) {
						if (TextUtils.isEmpty(imageUrl)) {
							image.setVisibility(View.GONE);
						} else {
							try {
								image.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
										.setAutoPlayAnimations(false)
										.setOldController(image.getController())
										.build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(this.titleText);

						// The title colour follows the app theme, matching the dark or light
						// layouts chosen elsewhere.
						if (appContext.themeManager.isDarkTheme()) {
							title.setTextColor(appContext.getResources().getColor(R.color.card_title_dark));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.card_title_light));
						}
					}
				}
			}
		}

		public class DetailItemCard extends DefaultListObject {
			public String title;
			public String summary;
			public int iconRes;

			public DetailItemCard(CardContent parent) {
				super(parent);
				// Tapping a row shows its full summary in a toast, which recovers text cut off by
				// the 20-character truncation.
				bindClick();
			}

			private void bindClick() {
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(LinearListView parent, View view, int position, ListObject card) {
						DetailItemCard itemCard = (DetailItemCard) card;
						Toast.makeText(appContext, itemCard.summary, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	/**
	 * Holds the progress bar and hides it when the fade-out animation ends.
	 */
	public class HideOnEndListener implements Animation.AnimationListener {
		public ProgressBar bar;

		public HideOnEndListener(ProgressBar bar) {
			this.bar = bar;
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			bar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
