/*
 * Robolectric tests of the photo viewer fragment that MainActivity shows for an IMAGE_LINK extra.
 * They read the Fresco controller's text to see which image requests are made, call its controller
 * listener by hand to check the progress spinner, tap the photo and toggle the action bar menu to
 * check how the bars hide, and recreate or replace the fragment to check which state carries over.
 * The main looper is idled after each step so posted UI changes apply.
 */
package app.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.appyet.R;
import com.appyet.activity.MainActivity;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerFragmentTest {
    /**
     * The tests only inspect the requests built for this address and send listener events by hand,
     * so nothing has to be fetched.
     */
    static final String PHOTO = "http://localhost:8080/photos/cat.jpg";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PhotoViewerFragment fragment;

    void open(String link) {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("IMAGE_LINK", link)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        fragment = (PhotoViewerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /**
     * The controller's text lists the image requests it holds, and the assertions search that
     * text.
     */
    String request() {
        return fragment.photoView.getController().toString();
    }

    @Test
    public void anAddressAsksForItsLowResolutionVariantFirstAndAFileForTheScreenBound() {
        open(PHOTO);
        String request = request();
        // For a path ending in an image file name, the _low variant must be requested and listed
        // before the full image; an address with a query gets no low variant.
        assertTrue(request.indexOf("cat_low.jpg") > 0 && request.indexOf("cat_low.jpg") < request.indexOf("cat.jpg"));
        open("http://localhost:8080/photo?id=7");
        assertFalse(request().contains("_low"));
        open("/sdcard/Pictures/cat.png");
        // A local file is requested as a file URI bounded at 1.5 times the longer screen side; for
        // example, 1920 gives 2880x2880.
        int bound = (int) (Math.max(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels) * 1.5);
        assertTrue(request().contains("file:///sdcard/Pictures/cat.png"));
        assertTrue(request().contains(bound + "x" + bound));
    }

    @Test
    public void theSpinnerGoesWhenTheRequestFailsOrEnds() {
        open(PHOTO);
        // getControllerListener is not public, so it is called by reflection.
        ControllerListener<ImageInfo> listener = ReflectionHelpers.callInstanceMethod(fragment.photoView.getController(), "getControllerListener");
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        // A failure must hide the spinner, and so must a final image set.
        listener.onFailure("id", new RuntimeException("refused"));
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        open("/sdcard/Pictures/cat.png");
        listener = ReflectionHelpers.callInstanceMethod(fragment.photoView.getController(), "getControllerListener");
        listener.onFinalImageSet("id", null, null);
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
    }

    @Test
    public void aTapTogglesTheBarsAndTheyHideByThemselvesAfterTheMenuCloses() {
        open(PHOTO);
        ActionBar bar = activity.getSupportActionBar();
        fragment.onViewTap(fragment.photoView, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isShowing());
        // Hidden bars leave only the low-profile flag set; shown bars clear every flag.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, activity.getWindow().getDecorView().getSystemUiVisibility());
        fragment.onViewTap(fragment.photoView, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.isShowing());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());

        // Closing the menu starts the hide delay: the bars still show at 3.9 seconds and are gone
        // by 4.1 seconds.
        bar.dispatchMenuVisibilityChanged(true);
        bar.dispatchMenuVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(bar.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(bar.isShowing());

        fragment.showUi();
        shadowOf(Looper.getMainLooper()).idle();
        bar.dispatchMenuVisibilityChanged(true);
        bar.dispatchMenuVisibilityChanged(false);
        // Pausing cancels the pending hide, so the bars are still showing after 5 seconds.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(bar.isShowing());
    }

    @Test
    public void aReplacedPhotoNoLongerFollowsTheMenu() {
        open(PHOTO);
        PhotoViewerFragment next = new PhotoViewerFragment();
        next.setArguments(activity.getIntent().getExtras());
        // After a replacement, opening the menu must reach only the new fragment; the replaced one
        // keeps uiVisible false.
        activity.showFragment(next, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportActionBar().dispatchMenuVisibilityChanged(true);
        assertFalse(fragment.uiVisible);
        assertTrue(next.uiVisible);
    }

    @Test
    public void positionAndLinkSurviveASavedStateAndTheArgumentsWin() {
        open(PHOTO);
        // The position survives recreation, but the link is read again from the arguments, which
        // win over the saved value.
        fragment.position = 3;
        fragment.imageLink = "http://localhost:8080/photos/other.jpg";
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoViewerFragment restored = (PhotoViewerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_frame);
        assertEquals(3, restored.position);
        assertEquals(PHOTO, restored.imageLink);
    }
}
