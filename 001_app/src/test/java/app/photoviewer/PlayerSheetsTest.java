/*
 * Drives the player's playback-speed and sleep-timer sheets inside a Robolectric MainActivity that
 * is already playing an hour-long track, then checks the sheets' views, the stored settings and
 * the shared player. Every test begins in start(), which launches the activity and requires
 * playback to be running. open() clicks a button in the player fragment, idles the main looper so
 * the sheet's fragment transaction commits, finds the sheet by its tag and records each later
 * dismissal in dismissed. Timer ticks and timer expiry are produced by idling the paused main
 * looper for a set duration, so no test waits in real time.
 */
package app.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.appyet.R;
import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.fragment.ExoMediaPlayerFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lantouzi.wheelview.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerSheetsTest {
    /**
     * The same address is registered with the shadow media player and passed to the activity, so
     * both uses must keep the identical string.
     */
    static final String TRACK = "http://localhost:8080/track.mp3";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ApplicationContext app;
    ExoMediaPlayerFragment player;
    /**
     * Receives the DialogInterface from each sheet dismissal, and the count builds up across the
     * sheets opened within one test (1, then 2, then 3 in the reset test); JUnit builds a new test
     * instance per test, so each test starts with an empty list.
     */
    List<DialogInterface> dismissed = new ArrayList<>();

    @Before
    public void start() {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Gives the shadow player a duration of 3,600,000 ms (one hour) and no preparation delay
        // for the track, because Robolectric's shadow player needs registered info for a source
        // before it can play it; no test idles long enough to reach the track's end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(TRACK)), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Opens module 2 and passes the track link, which the assertion below expects to start
        // playback.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("ModuleId", 2L).putExtra("MEDIA_LINK", TRACK);
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shown();
        // Precondition for the sleep-timer tests, which prove a pause by playback stopping.
        assertTrue(app.player.isPlaying());
    }

    /**
     * Idles first so that posted fragment transactions have committed before the lookup; it must
     * be called again after a recreation, because the controller then holds a new activity and a
     * new player fragment.
     */
    void shown() {
        idle();
        activity = controller.get();
        player = (ExoMediaPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_frame");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends FullScreenSheet> T open(int button, String tag) {
        // The speed and sleep buttons belong to the player fragment's view, so the click goes
        // there and not to the activity root.
        player.getView().findViewById(button).performClick();
        idle();
        // Unchecked cast, with T taken from the caller's assignment; a wrong tag returns null, and
        // the next line then throws.
        T sheet = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        sheet.setOnDismissListener(dismissed::add);
        return sheet;
    }

    /**
     * Touches the wheel a given number of items right of its centre (negative means left), taking
     * each item as 48 dp wide; for example, width 480 at density 1 with itemsRight 2 gives x = 240
     * + 96 = 336.
     */
    static void tap(WheelView wheel, int itemsRight) {
        float x = wheel.getWidth() / 2f + itemsRight * 48 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and the same spot read as a tap, not as a drag or a
        // fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /**
     * Dismissing a sheet removes its fragment through a transaction, so the looper must be idled
     * before the tag lookup can return null.
     */
    boolean closed(String tag) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag) == null;
    }

    @Test
    public void theSpeedSheetOpensExpandedOnTheStoredSpeed() {
        // Stored before the sheet opens, so the sheet picks up 1.5 when it is created.
        app.settings.setSpeed(1.5f);
        PlaybackSpeedSheet sheet = open(R.id.player_speed, "speed");
        assertEquals("1.5x", sheet.speedLabel.getText().toString());
        assertEquals(13, sheet.speedWheel.getSelectedPosition());
        // design_bottom_sheet is the Material container inside the sheet's dialog; its behaviour
        // state shows whether the sheet opened fully expanded.
        FrameLayout body = sheet.getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(body).getState());
        sheet.dismiss();
        idle();
        // 1.25 is not a wheel value: the sheet then shows 1.0x, yet opening the sheet leaves the
        // stored 1.25 untouched.
        app.settings.setSpeed(1.25f);
        sheet = open(R.id.player_speed, "speed");
        assertEquals("1.0x", sheet.speedLabel.getText().toString());
        assertEquals(1.25f, app.settings.getSpeed(), 0f);
    }

    @Test
    public void choosingASpeedAndTheToggleReachThePlayer() {
        PlaybackSpeedSheet sheet = open(R.id.player_speed, "speed");
        // The toggle must be on before the tap, so that the chosen speed also reaches the player
        // and not only the settings.
        sheet.toggleButton.performClick();
        assertTrue(app.settings.isSpeedEnabled());
        // From the starting label of 1.0x, two items to the right land on 1.2x.
        tap(sheet.speedWheel, 2);
        assertEquals("1.2x", sheet.speedLabel.getText().toString());
        assertEquals(1.2f, app.settings.getSpeed(), 0f);
        assertEquals(1.2f, app.player.speed, 0f);
        // Turning the toggle off puts the player back to 1.0 while the speed stays stored.
        sheet.toggleButton.performClick();
        assertFalse(app.settings.isSpeedEnabled());
        assertEquals(1.0f, app.player.speed, 0f);
    }

    @Test
    public void resetAndCloseCloseTheSpeedSheetAndTellTheListener() {
        app.settings.setSpeed(1.5f);
        app.settings.setSpeedEnabled(true);
        PlaybackSpeedSheet sheet = open(R.id.player_speed, "speed");
        // Reset both clears the speed settings and closes the sheet, which shows as the first
        // dismissal.
        sheet.resetButton.performClick();
        assertEquals(1.0f, app.settings.getSpeed(), 0f);
        assertFalse(app.settings.isSpeedEnabled());
        assertTrue(closed("speed"));
        assertEquals(1, dismissed.size());
        sheet = open(R.id.player_speed, "speed");
        sheet.closeButton.performClick();
        assertTrue(closed("speed"));
        assertEquals(2, dismissed.size());
        sheet = open(R.id.player_speed, "speed");
        // Cancelling the dialog (as back or an outside tap would) also runs the dismiss listener,
        // bringing the count to three.
        sheet.getDialog().cancel();
        idle();
        assertEquals(3, dismissed.size());
    }

    @Test
    public void theSleepSheetStartsATimerThatPausesThePlayback() {
        SleepTimerDialog sheet = open(R.id.player_sleep, "sleep");
        assertEquals("30 minutes", sheet.durationText.getText().toString());
        // With no timer running, the sheet shows its idle layout with the duration wheel.
        assertEquals(View.VISIBLE, sheet.idleLayout.getVisibility());
        // selectIndex moves the wheel without a touch, and the tap one item to the left then gives
        // 25 minutes.
        sheet.wheelView.selectIndex(6);
        tap(sheet.wheelView, -1);
        assertEquals("25 minutes", sheet.durationText.getText().toString());
        sheet.confirmButton.performClick();
        assertTrue(closed("sleep"));
        assertTrue(player.isSleepTimerActive());
        assertFalse(player.isSleepTimerEndOfTrack());
        // The player reports the time left as mm:ss as soon as the timer starts.
        assertEquals("25:00", player.getSleepTimerText());
        // Runs every callback posted within the next 25 minutes, so the timer expires and pauses
        // the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        assertFalse(app.player.isPlaying());
        assertFalse(player.isSleepTimerActive());

        sheet = open(R.id.player_sleep, "sleep");
        // The toggle switches the next timer into end-of-track mode.
        sheet.toggleButton.performClick();
        sheet.confirmButton.performClick();
        assertTrue(player.isSleepTimerEndOfTrack());
    }

    @Test
    public void anOpenSheetOnARunningTimerTicksAndChangesOrStopsIt() {
        // Five minutes and not end-of-track, which matches the 05:00 shown below.
        player.startSleepTimer(5, false);
        SleepTimerDialog sheet = open(R.id.player_sleep, "sleep");
        assertEquals(View.VISIBLE, sheet.playingLayout.getVisibility());
        assertEquals(View.VISIBLE, sheet.stopButton.getVisibility());
        // The confirm button is INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, sheet.confirmButton.getVisibility());
        assertEquals("05:00", sheet.timeText.getText().toString());
        // One second of looper time produces one tick of the sheet's countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:59", sheet.timeText.getText().toString());
        // Next adds five minutes (04:59 becomes 09:59) and previous takes five away again, both
        // while the timer keeps running.
        sheet.nextButton.performClick();
        assertEquals("09:59", sheet.timeText.getText().toString());
        sheet.prevButton.performClick();
        assertEquals("04:59", sheet.timeText.getText().toString());
        sheet.stopButton.performClick();
        assertFalse(player.isSleepTimerActive());
        assertTrue(closed("sleep"));
        assertNull(player.getSleepTimerText());

        player.startSleepTimer(5, false);
        sheet = open(R.id.player_sleep, "sleep");
        sheet.getDialog().cancel();
        assertTrue(closed("sleep"));
        // Once the dialog is cancelled, the sheet's ticker must no longer be posted, so a closed
        // sheet stops updating.
        assertFalse(sheet.handler.hasCallbacks(sheet.ticker));
    }

    @Test
    public void aRunningSleepTimerOutlivesARecreationAndStopEndsIt() {
        player.startSleepTimer(5, false);
        // One minute passes before the recreation, so the recreated sheet must show 04:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        controller.recreate();
        shown();
        SleepTimerDialog sheet = open(R.id.player_sleep, "sleep");
        assertEquals(View.VISIBLE, sheet.stopButton.getVisibility());
        assertEquals("04:00", sheet.timeText.getText().toString());
        sheet.stopButton.performClick();
        // Five more minutes would have covered the timer's remaining four, so playback still
        // running shows that stop removed the pending pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(app.player.isPlaying());
    }

    @Test
    public void theDefaultButtonRestoresNormalPlayback() {
        app.settings.setSpeed(1.5f);
        app.settings.setSpeedEnabled(true);
        app.settings.setSkipSilence(true);
        // Applies the changed settings to the player first, so the default button has a
        // non-default speed to undo.
        app.player.refresh();
        SleepTimerDialog sheet = open(R.id.player_sleep, "sleep");
        sheet.defaultButton.performClick();
        assertEquals(1.0f, app.settings.getSpeed(), 0f);
        // The read falls back to true, so false shows that the button actually wrote the setting.
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("SkipSilence", true));
        assertEquals(1.0f, app.player.speed, 0f);
        assertTrue(closed("sleep"));
        assertEquals(1, dismissed.size());
    }
}
