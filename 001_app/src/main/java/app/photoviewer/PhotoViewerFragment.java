/*
 * Shows one photo in a zoomable Fresco-backed view and toggles the action bar and dimmed system
 * bars around it. onCreate reads the link and cookie values from saved state and then from
 * arguments, computes a square decode size from the display, and registers an action-bar menu
 * listener. onViewCreated then builds an image controller either for a web link, with an optional
 * low-resolution request ahead of the full one, or for a local file path. A handler and a reusable
 * runnable carry a delayed hide: scheduleHideUi creates and posts it, while hideUi and onPause
 * cancel it. onCreate has to run before onViewCreated, because appContext and resizeOptions are
 * set there.
 */
package app.photoviewer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import chuangyuan.ycj.videolibrary.R;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import util.ErrorLogger;

import java.io.File;
import java.util.HashMap;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Fragment that shows one photo, from a URL or a local file path, in a zoomable view. Taps on the
 * photo arrive through onViewTap(View, float, float), registered in onViewCreated.
 */
public class PhotoViewerFragment extends Fragment implements OnViewTapListener {

    /**
     * Hidden once the final image arrives or loading fails; if imageLink is null it is never
     * hidden.
     */
    public ProgressBar progressBar;
    public PhotoDraweeView photoView;
    /**
     * Written to the saved state under POSITION and read back from it; nothing else in this class
     * reads it.
     */
    public int position;
    /**
     * A value starting with "http" is loaded over the network, and any other value is treated as a
     * local file path; null loads nothing.
     */
    public String imageLink;
    public String cookieString;
    public String cookieDomain;
    public ApplicationContext appContext;
    /**
     * Applied only to the local-file request; the network requests are not resized.
     */
    public ResizeOptions resizeOptions;
    /**
     * Mirrors whether the action bar's menu is open; while true, the delayed hide leaves the UI
     * alone.
     */
    public boolean uiVisible = false;
    /**
     * Created lazily in scheduleHideUi, bound to the looper of the thread that first calls it.
     */
    public Handler handler;
    /**
     * Created once and reused, so that removeCallbacks can cancel the exact instance that was
     * posted.
     */
    public Runnable hideUiRunnable;
    /**
     * Kept so that onDestroy can remove the same listener instance it added.
     */
    public ActionBar.OnMenuVisibilityListener menuVisibilityListener;

    // Hides the action bar and system UI after four seconds.
    public final void scheduleHideUi() {
        if (handler == null) {
            handler = new Handler();
        }

        if (hideUiRunnable == null) {
            hideUiRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // An open menu blocks the hide; closing the menu calls scheduleHideUi
                        // again and restarts the countdown.
                        if (!uiVisible) {
                            ((AppCompatActivity) PhotoViewerFragment.this.getActivity()).getSupportActionBar().hide();
                            // Low profile dims the system bars; showUi restores them.
                            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } catch (Exception ex) {
                        // The post can fire after the fragment has left its activity, when
                        // getActivity() returns null; the resulting exception is logged instead of
                        // thrown.
                        ErrorLogger.log(ex);
                    }
                }
            };
        }

        // Removing first means each call restarts the 4000 ms countdown instead of queuing more
        // hides; for example, two calls one second apart hide the UI four seconds after the second
        // call.
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, 4000);
    }

    /**
     * Hides the UI at once and cancels any pending delayed hide, which would otherwise repeat the
     * same work later.
     */
    public final void hideUi() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        if (handler != null && hideUiRunnable != null) {
            handler.removeCallbacks(hideUiRunnable);
        }
    }

    /**
     * Clears the low-profile flag but schedules no hide; the countdown starts only when the
     * menu-visibility listener reports that the menu closed.
     */
    public final void showUi() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    // Tapping the photo toggles the action bar and system UI.
    @Override
    public void onViewTap(View view, float x, float y) {
        // The choice follows the bar's actual visibility, not uiVisible, which tracks only the
        // menu.
        if (((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
            hideUi();
        } else {
            showUi();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure in the steps below is logged, and the fields set after the failing step keep
        // their defaults.
        try {
            super.onCreate(savedInstanceState);
            // Restored values are read first, so an IMAGE_LINK argument read later overrides the
            // restored link.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("POSITION")) {
                    this.position =  savedInstanceState.getInt("POSITION", 0);
                }

                if (savedInstanceState.containsKey("IMAGE_LINK")) {
                    this.imageLink = savedInstanceState.getString("IMAGE_LINK");
                }
            }

            // The application object is cast to ApplicationContext; its imageManager supplies
            // low-res URIs in onViewCreated.
            appContext = (ApplicationContext) getActivity().getApplicationContext();
            Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Local images are decoded at up to 1.5 times the longer screen side.
            int screenWidth = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
            // screenWidth holds the longer side; on a 1080x1920 display it is 1920, giving 2880
            // and ResizeOptions(2880, 2880).
            int imageSize = (int)(screenWidth * 1.5);
            resizeOptions = new ResizeOptions(imageSize, imageSize);

            Bundle args = this.getArguments();
            if (args != null) {
                if (args.containsKey("IMAGE_LINK")) {
                    this.imageLink = this.getArguments().getString("IMAGE_LINK");
                }
                if (args.containsKey("COOKIE_STRING")) {
                    this.cookieString = args.getString("COOKIE_STRING");
                }
                if (args.containsKey("COOKIE_DOMAIN")) {
                    this.cookieDomain = args.getString("COOKIE_DOMAIN");
                }
            }

                ((AppCompatActivity)getActivity()).getSupportActionBar().addOnMenuVisibilityListener(menuVisibilityListener = new ActionBar.OnMenuVisibilityListener() {
                    @Override
                    public void onMenuVisibilityChanged(boolean isVisible) {
                        // The flag is updated before scheduling, so the runnable sees the menu as
                        // closed when it runs.
                        uiVisible = isVisible;
                        if (!isVisible) {
                            scheduleHideUi();
                        }
                    }
                });

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", this.cookieString);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.photo_viewer, null);
    }

    @Override
    public void onDestroy() {
        // The listener that onCreate added to the activity's bar leaves with the fragment.
        ((AppCompatActivity) getActivity()).getSupportActionBar().removeOnMenuVisibilityListener(menuVisibilityListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the displayed image when the fragment leaves its activity.
        photoView.setImageBitmap(null);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending hide so that it does not fire while the fragment is paused.
        if (handler != null && hideUiRunnable != null) {
            handler.removeCallbacks(hideUiRunnable);
        }
    }

    @Override
    public void onResume() {
        ui.ActivityHelper.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back from savedInstanceState.
        outState.putInt("POSITION", this.position);
        outState.putString("IMAGE_LINK", this.imageLink);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            final View v = getView();
            progressBar = (ProgressBar) v.findViewById(R.id.progress_view);
            photoView = (PhotoDraweeView) v.findViewById(R.id.image);

            try {
                if (imageLink != null) {
                    // Matches both http and https; a value such as "/sdcard/a.jpg" goes to the
                    // file branch.
                    if (this.imageLink.startsWith("http")) {
                        Uri lowResImageUri = null;
                        Uri imageUri = Uri.parse(this.imageLink);
                        // A null result means no preview request is built, and only the full-size
                        // request is used.
                        lowResImageUri = appContext.imageManager.getLowResUri(imageUri);

                        ImageRequest lowResImageRequest = null;
                        if (lowResImageUri != null) {
                            lowResImageRequest = ImageRequestBuilder
                                    .newBuilderWithSource(lowResImageUri)
                                    .setProgressiveRenderingEnabled(false)
                                    .setLocalThumbnailPreviewsEnabled(false)
                                    .build();
                        }

                        ImageRequest imageRequest = null;
                        if (imageUri != null) {
                            imageRequest = ImageRequestBuilder
                                    .newBuilderWithSource(imageUri)
                                    .setProgressiveRenderingEnabled(false)
                                    .setLocalThumbnailPreviewsEnabled(false)
                                    .build();
                        }

                        // The first request whose image is available is shown.
                        ImageRequest[] requests = new ImageRequest[]{lowResImageRequest, imageRequest};
                        ImageRequest[] fullResRequests = new ImageRequest[]{imageRequest};
                        AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                        // Without a low-res URI, the request list holds only the full-size
                        // request.
                        if (lowResImageRequest != null) {
                            controller.setFirstAvailableImageRequests(requests);
                        } else {
                            controller.setFirstAvailableImageRequests(fullResRequests);
                        }
                        // Animated images start playing on their own once they are set.
                        controller.setAutoPlayAnimations(true);
                        // Passing the view's current controller lets the builder reuse it instead
                        // of creating a new one.
                        controller.setOldController(photoView.getController());
                        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id,  ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                // The spinner is hidden before the null check, so it goes away
                                // even when no image info arrives.
                                progressBar.setVisibility(View.GONE);
                                if (imageInfo == null) {
                                    return;
                                }

                                // Tells the zoom view the image's pixel size, so its scaling
                                // matches the loaded image.
                                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            }

                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                // On failure only the spinner is hidden; the view keeps whatever
                                // it showed before.
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        photoView.setController(controller.build());

                    } else {
                        // A local file gets no preview request and is decoded under resizeOptions,
                        // capped at 2880 pixels per side in the 1080x1920 example.
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(this.imageLink)))
                                        .setProgressiveRenderingEnabled(false)
                                        .setLocalThumbnailPreviewsEnabled(false)
                                        .setResizeOptions(resizeOptions)
                                        .build();
                        AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                        controller.setOldController(photoView.getController());
                        controller.setImageRequest(imageRequest);
                        controller.setAutoPlayAnimations(true);
                        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id,  ImageInfo imageInfo,
                                                                Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                        // As in the network branch, the spinner goes first and the
                                        // zoom view is resized only when info is present.
                                        progressBar.setVisibility(View.GONE);
                                        if (imageInfo == null) {
                                            return;
                                        }

                                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                                    }

                                    @Override
                                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                        photoView.setController(controller.build());
                    }
                }
            } catch (Exception ex) {
                // A loading error is logged here, so the tap listener below is still registered.
                ErrorLogger.log(ex);
            }

            // Taps on the photo go to onViewTap, which shows or hides the bars.
            photoView.setOnViewTapListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // The superclass call comes after the views are wired up, and it runs even when setup
        // threw.
        super.onViewCreated(view, savedInstanceState);
    }
}
