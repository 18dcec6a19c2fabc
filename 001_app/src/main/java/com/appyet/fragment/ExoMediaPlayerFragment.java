/*
 * Hosts the player controls in the bottom sheet and runs a sleep timer on a main-thread Handler.
 * The speed and sleep buttons open their sheets through the parent fragment manager. A timer
 * either posts the sleep Runnable at an uptime deadline or, in end-of-track mode, hooks the
 * MediaPlayer's completion listener. startSleepTimer cancels first and schedule removes any
 * pending post, so only one deadline is ever queued.
 */
package com.appyet.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.appyet.R;
import com.appyet.context.ApplicationContext;
import com.appyet.player.Player;

import java.util.Locale;

import app.photoviewer.PlaybackSpeedSheet;
import app.photoviewer.SleepTimerDialog;

/**
 * The player's controls (speed, sleep timer) and the sleep timer, which pauses the
 * playback when it runs out, or at the end of the track.
 */
public class ExoMediaPlayerFragment extends Fragment {
    /**
     * Five minutes in milliseconds (300000), the amount by which increase and decrease move the
     * deadline.
     */
    private static final long STEP = 5 * 60 * 1000;

    public Player player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Measured in SystemClock.uptimeMillis time, the same clock postAtTime uses, so remaining()
     * and the posted Runnable agree.
     */
    private long sleepAt;
    private boolean sleepTimerActive;
    private boolean sleepTimerEndOfTrack;
    /**
     * The Runnable clears the timer state before pausing, so isSleepTimerActive reads false once
     * it has fired.
     */
    private final Runnable sleep = new Runnable() {
        @Override
        public void run() {
            cancelSleepTimer();
            player.pause();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept over a recreation of the activity, and with it the one sleep timer.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // player is only set here, so the timer methods, which dereference it, need the view to
        // have been created.
        this.player = ((ApplicationContext) requireContext().getApplicationContext()).player;
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        view.findViewById(R.id.player_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackSpeedSheet.newInstance().show(getParentFragmentManager(), "speed");
            }
        });
        view.findViewById(R.id.player_sleep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SleepTimerDialog.newInstance().show(getParentFragmentManager(), "sleep");
            }
        });
        return view;
    }

    /** Pauses the playback after the minutes, or at the end of the track when endOfTrack. */
    public void startSleepTimer(int minutes, boolean endOfTrack) {
        cancelSleepTimer();
        this.sleepTimerActive = true;
        this.sleepTimerEndOfTrack = endOfTrack;
        // End-of-track mode needs a MediaPlayer; without one the call falls back to the minutes
        // timer, for example 15 minutes becomes a deadline 900000 ms ahead.
        if (endOfTrack && this.player.mediaPlayer != null) {
            this.player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    sleep.run();
                }
            });
        } else {
            schedule(minutes * 60 * 1000L);
        }
    }

    private void schedule(long remaining) {
        this.handler.removeCallbacks(this.sleep);
        // A negative time is clamped to 0, so the sleep runs at once. For example, decreasing with
        // 3 minutes left gives 180000 - 300000, which is clamped to 0.
        this.sleepAt = SystemClock.uptimeMillis() + Math.max(0, remaining);
        this.handler.postAtTime(this.sleep, this.sleepAt);
    }

    public void cancelSleepTimer() {
        this.handler.removeCallbacks(this.sleep);
        if (this.sleepTimerEndOfTrack && this.player.mediaPlayer != null) {
            this.player.mediaPlayer.setOnCompletionListener(null);
        }
        this.sleepTimerActive = false;
        this.sleepTimerEndOfTrack = false;
    }

    public void increaseSleepTimer() {
        // Adds STEP to what remains: with 10 minutes left, the new deadline is 15 minutes away.
        schedule(remaining() + STEP);
    }

    public void decreaseSleepTimer() {
        schedule(remaining() - STEP);
    }

    public boolean isSleepTimerActive() {
        return this.sleepTimerActive;
    }

    public boolean isSleepTimerEndOfTrack() {
        return this.sleepTimerEndOfTrack;
    }

    private long remaining() {
        if (this.sleepTimerEndOfTrack) {
            // In end-of-track mode the time left is the track's duration minus its position, both
            // in milliseconds.
            return this.player.mediaPlayer == null ? 0 : this.player.mediaPlayer.getDuration() - this.player.mediaPlayer.getCurrentPosition();
        }
        return Math.max(0, this.sleepAt - SystemClock.uptimeMillis());
    }

    /** The time left as "mm:ss", or null without a timer. */
    public String getSleepTimerText() {
        if (!this.sleepTimerActive) {
            return null;
        }
        // Rounds up to whole seconds: 61001 ms becomes (61001 + 999) / 1000 = 62 seconds, shown as
        // "01:02", and 0 ms shows as "00:00".
        long seconds = (remaining() + 999) / 1000;
        // Locale.US keeps the digits ASCII whatever the device's locale is.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
