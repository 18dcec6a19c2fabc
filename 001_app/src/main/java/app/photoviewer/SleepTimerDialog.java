/*
 * Shows a full-screen sheet that sets, adjusts or cancels the media player's sleep timer, working
 * through the player fragment that the activity holds under the tag "bottom_sheet_frame". With no
 * timer running, an idle layout offers a wheel of durations in five-minute steps and a toggle
 * whose checked state goes to startSleepTimer. With a timer running, a playing layout shows the
 * remaining time, refreshed once a second by a Handler ticker, and offers buttons to lengthen,
 * shorten or cancel it. The layouts, buttons and ticker all take their state from the player
 * fragment, so updateDisplay and updateVisibility re-read it on every call. Each closing button
 * dismisses the sheet, then calls the inherited dismissListener if one is set.
 */
package app.photoviewer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.appyet.fragment.ExoMediaPlayerFragment;
import com.google.android.material.button.MaterialButton;
import com.lantouzi.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import util.ErrorLogger;

public class SleepTimerDialog extends FullScreenSheet {

    public ExoMediaPlayerFragment playerFragment;
    public List<String> durations;
    public TextView durationText;
    public TextView hintText;
    public TextView timeText;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public LinearLayout idleLayout;
    public RelativeLayout playingLayout;
    public WheelView wheelView;
    public MaterialButton toggleButton;
    public MaterialButton defaultButton;
    public View confirmButton;
    public View stopButton;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
     * ticks run on that thread and may touch views.
     */
    public Handler handler = new Handler();

    /**
     * Reschedules itself after every run, even when updateDisplay throws, so the loop continues
     * until removeCallbacks is called on it.
     */
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            try {
                updateDisplay();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            handler.postDelayed(ticker, 1000);
        }
    };

    public final void startTicker() {
        try {
            // Clearing pending runs first keeps repeated calls from starting two self-posting
            // chains, which would refresh twice a second.
            stopTicker();
            handler.postDelayed(ticker, 1000);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void stopTicker() {
        try {
            if (handler != null)
                handler.removeCallbacks(ticker);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /** However the sheet closes (buttons, back or a swipe), its ticker ends with its views. */
    @Override
    public void onDestroyView() {
        stopTicker();
        super.onDestroyView();
    }

    private void showDuration(int position) {
        // Builds the label from the list entry. For example, position 6 holds "30" and shows "30"
        // followed by the localized minutes word.
        String text = durations.get(position) + " " + getString(R.string.minutes);
        durationText.setText(text);
    }

    private void selectDefaultDuration() {
        // 8 is only a fallback for when no entry equals 30. With the list 0, 5, ..., 180 the loop
        // finds "30" at index 6 (30 / 5) and stops there.
        int position = 8;
        for (int i=0; i<durations.size(); i++) {
            if (Float.parseFloat(durations.get(i)) == 30) {
                position = i;
                break;
            }
        }

        showDuration(position);
        wheelView.selectIndex(position);
        // Resets the toggle to unchecked along with the wheel, so a default selection is never in
        // the checked state.
        applyEnabledState(false);
    }

    public static SleepTimerDialog newInstance() {
        return new SleepTimerDialog();
    }

    /**
     * When enabled is true the wheel is disabled and the duration text takes the wheel's disabled
     * colour; when false the wheel is enabled and highlighted. The toggle's own checked listener
     * also calls this method, keeping the colours in step with taps.
     */
    public void applyEnabledState(boolean enabled) {
        wheelView.setEnabled(!enabled);

        if (enabled) {
            durationText.setTextColor(wheelView.getDisabledColor());
            toggleButton.setIconResource(R.drawable.abc_ic_checkbox_check_mtrl_alpha);
            if (appContext.themeManager.isDarkTheme()) {
                toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.transparent_box_bg_selector_black));
            } else {
                toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.transparent_box_bg_selector_white));
            }
        } else {
            durationText.setTextColor(wheelView.getHighlightColor());
            toggleButton.setIconResource(R.drawable.abc_ic_checkbox_check_mtrl_alpha);
            if (appContext.themeManager.isDarkTheme()) {
                toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_play_bg_color_selector_black));
            } else {
                toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_play_bg_color_selector_white));
            }
        }

        if (appContext.themeManager.isDarkTheme()) {
            toggleButton.setTextColor(getResources().getColor(R.color.transparent_box_txt_color_black));
            toggleButton.setIconTint(getResources().getColorStateList(R.color.transparent_box_txt_color_black));
        } else {
            toggleButton.setTextColor(getResources().getColor(R.color.transparent_box_txt_color_white));
            toggleButton.setIconTint(getResources().getColorStateList(R.color.transparent_box_txt_color_white));
        }

       // Comes after all the styling, so the checked state is set only once the colours for that
       // state are in place.
       toggleButton.setChecked(enabled);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden button, so swapping stop and
     * confirm does not shift the layout.
     */
    public final void updateVisibility() {
        if (playerFragment.isSleepTimerActive()) {
            stopButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            stopButton.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    public final void updateDisplay() {
        updateVisibility();

        if (playerFragment.isSleepTimerActive()) {
            String text = playerFragment.getSleepTimerText();
            // A running timer with no text yet still shows a time, "00:00", rather than an empty
            // view.
            if (text == null) text = "00:00";
            timeText.setText(text);
            playingLayout.setVisibility(View.VISIBLE);
            idleLayout.setVisibility(View.GONE);
        } else {
            playingLayout.setVisibility(View.GONE);
            idleLayout.setVisibility(View.VISIBLE);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_sleep_timer, container, false);

        hintText = v.findViewById(R.id.sleepTimerHintText);
        timeText = v.findViewById(R.id.sleepTimerTimeText);
        nextButton = v.findViewById(R.id.sleepTimerNextButton);
        prevButton = v.findViewById(R.id.sleepTimerPrevButton);
        playingLayout = v.findViewById(R.id.sleepTimerPlayingLayout);
        idleLayout = v.findViewById(R.id.sleepTimerIdleLayout);
        durationText = v.findViewById(R.id.sleepTimerDurationText);
        wheelView = v.findViewById(R.id.sleepTimerWheel);
        toggleButton = v.findViewById(R.id.sleepTimerToggleButton);
        defaultButton = v.findViewById(R.id.sleepTimerDefaultButton);
        confirmButton = v.findViewById(R.id.sleepTimerConfirmButton);
        stopButton = v.findViewById(R.id.sleepTimerStopButton);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Every timer query and action below goes through this fragment, so it has to be in the
        // activity under this tag when the sheet opens.
        playerFragment = (ExoMediaPlayerFragment)fragmentManager.findFragmentByTag("bottom_sheet_frame");

        if (appContext.themeManager.isDarkTheme()) {
           v.findViewById(R.id.sleepTimerBgLayout).setBackgroundResource(R.drawable.shadow_bg);
        } else {
            v.findViewById(R.id.sleepTimerBgLayout).setBackgroundResource(R.drawable.shadow_bg_white);
        }

        // The ticker is only started when a timer is already running; a timer started from this
        // sheet closes it at once.
        if (playerFragment.isSleepTimerActive()) {
            playingLayout.setVisibility(View.VISIBLE);
            idleLayout.setVisibility(View.GONE);

            updateDisplay();
            startTicker();
            // In end-of-track mode the remaining time cannot be stepped, so the adjust buttons are
            // hidden but still take their space.
            if (playerFragment.isSleepTimerEndOfTrack()) {
                nextButton.setVisibility(View.INVISIBLE);
                prevButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
            }
        } else {
            playingLayout.setVisibility(View.GONE);
            idleLayout.setVisibility(View.VISIBLE);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playerFragment.increaseSleepTimer();
                // Refreshes straight away instead of waiting up to a second for the next tick.
                updateDisplay();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playerFragment.decreaseSleepTimer();
                updateDisplay();
            }
        });

        durations = new ArrayList<>();
        // Makes 37 entries, from 0 up to 180 (36 * 5), stored as strings for the wheel.
        for (int i=0; i<37; i++) {
            durations.add(String.valueOf(i * 5));
        }

        if (appContext.themeManager.isDarkTheme()) {
            wheelView.setMarkColor(getResources().getColor(R.color.item_title_color_black));
            wheelView.setHighlightColor(getResources().getColor(R.color.sleep_timer_highlight_color_black));
            durationText.setTextColor(getResources().getColor(R.color.sleep_timer_highlight_color_black));
            timeText.setTextColor(getResources().getColor(R.color.txt_color_black));
            hintText.setTextColor(getResources().getColor(R.color.txt_color_black));
        } else {
            wheelView.setMarkColor(getResources().getColor(R.color.item_title_color_white));
            wheelView.setHighlightColor(getResources().getColor(R.color.sleep_timer_highlight_color_white));
            durationText.setTextColor(getResources().getColor(R.color.sleep_timer_highlight_color_white));
            timeText.setTextColor(getResources().getColor(R.color.txt_color_white));
            hintText.setTextColor(getResources().getColor(R.color.txt_color_white));
        }

        String hint = this.getString(R.string.wheel_tutorial).toLowerCase();
        hintText.setText(hint);
        if (playerFragment.isSleepTimerEndOfTrack()) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }

        // Index 1 is the lowest the user can pick, which keeps the 0 entry from being chosen.
        wheelView.setMinSelectableIndex(1);
        wheelView.setItems(durations);

        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(WheelView view, int position) {
                showDuration(position);
            }

            @Override
            public void onWheelItemChanged(WheelView view, int position) {
            }
        });

        toggleButton.addOnCheckedChangeListener(new MaterialButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MaterialButton button, boolean isChecked) {
                applyEnabledState(isChecked);
            }
        });

        // Must follow setItems and the listener setup, since it selects an index on the wheel and
        // restyles the toggle.
        selectDefaultDuration();

        if (appContext.themeManager.isDarkTheme()) {
            defaultButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_default_bg_color_selector_black));
        } else {
            defaultButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_default_bg_color_selector_white));
        }
        defaultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                stopTicker();
                // Resets playback speed to 1.0 and turns skip-silence off, then refreshes the
                // player so the settings take effect. It resets the wheel and toggle but does not
                // start or cancel a timer.
                appContext.settings.setSpeed(1.0f);
                appContext.settings.setSkipSilence(false);
                selectDefaultDuration();
                appContext.player.refresh();
                dismiss();
                if (dismissListener != null)
                    dismissListener.onDismiss(null);
            }
        });

        if (appContext.themeManager.isDarkTheme()) {
            confirmButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_default_bg_color_selector_black));
        } else {
            confirmButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_default_bg_color_selector_white));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Turns the selected entry back into a number. For example, position 6 passes 30,
                // with the toggle's checked state as the second argument.
                int duration = Integer.parseInt(durations.get(wheelView.getSelectedPosition()));
                playerFragment.startSleepTimer(duration, toggleButton.isChecked());
                dismiss();
                if (dismissListener != null)
                    dismissListener.onDismiss(null);
            }
        });

        if (appContext.themeManager.isDarkTheme()) {
            stopButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_default_bg_color_selector_black));
        } else {
            stopButton.setBackgroundTintList(getResources().getColorStateList(R.color.sleep_timer_default_bg_color_selector_white));
        }
        stopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the ticker before cancelling, so no tick runs against the timer while it
                // is being cleared.
                stopTicker();
                playerFragment.cancelSleepTimer();
                dismiss();
                if (dismissListener != null)
                    dismissListener.onDismiss(null);
            }
        });

        // Sets the stop and confirm buttons once more, now that every control is set up.
        updateVisibility();

        return v;
    }
}
