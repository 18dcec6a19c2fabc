/*
 * Shows a sheet where the user picks a playback speed on a wheel of nineteen values and switches
 * speed adjustment on or off. Each choice is written straight to appContext.settings, then
 * appContext.player.refresh() is called so the player picks it up. onCreateView builds the speed
 * list, themes the views and wires the wheel, toggle, reset and close controls. selectCurrentSpeed
 * then syncs the wheel, label and toggle from the stored settings. The speeds list must be filled
 * before selectCurrentSpeed or updateLabel run, since both index into it.
 */
package app.photoviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appyet.R;
import com.google.android.material.button.MaterialButton;
import com.lantouzi.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSpeedSheet extends FullScreenSheet {

    /**
     * Speed strings from "0.2" to "2.0" in steps of 0.1. Wheel position i maps back to
     * Float.parseFloat of entry i, so the wheel and this list must keep the same order.
     */
    public List speeds;
    public TextView speedLabel;
    public WheelView speedWheel;
    public MaterialButton toggleButton;
    public MaterialButton resetButton;
    public View closeButton;

    public static PlaybackSpeedSheet newInstance() {
        return new PlaybackSpeedSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_speed, container, false);
        if (this.appContext.themeManager.isDarkTheme()){
            view.findViewById(R.id.sheet_body).setBackgroundResource(R.drawable.gradient_dark);
        } else {
            view.findViewById(R.id.sheet_body).setBackgroundResource(R.drawable.gradient_light);
        }

        // Index 8 holds "1.0", which selectCurrentSpeed uses as its fallback; adding or removing
        // values below 1.0 would shift that index.
        this.speeds = new ArrayList();
        this.speeds.add("0.2");
        this.speeds.add("0.3");
        this.speeds.add("0.4");
        this.speeds.add("0.5");
        this.speeds.add("0.6");
        this.speeds.add("0.7");
        this.speeds.add("0.8");
        this.speeds.add("0.9");
        this.speeds.add("1.0");
        this.speeds.add("1.1");
        this.speeds.add("1.2");
        this.speeds.add("1.3");
        this.speeds.add("1.4");
        this.speeds.add("1.5");
        this.speeds.add("1.6");
        this.speeds.add("1.7");
        this.speeds.add("1.8");
        this.speeds.add("1.9");
        this.speeds.add("2.0");

        this.speedLabel = view.findViewById(R.id.audio_speed_label);
        this.speedWheel = view.findViewById(R.id.audio_speed_wheel);
        
        // The label takes the wheel's highlight colour, so it matches the selected item in either
        // theme.
        if (this.appContext.themeManager.isDarkTheme()) {
            this.speedWheel.setMarkColor(this.getResources().getColor(R.color.wheel_vertical_decorator_color_dark));
            this.speedWheel.setHighlightColor(this.getResources().getColor(R.color.wheel_vertical_highlight_color_dark));
            this.speedLabel.setTextColor(this.getResources().getColor(R.color.wheel_vertical_highlight_color_dark));
        } else {
            this.speedWheel.setMarkColor(this.getResources().getColor(R.color.wheel_vertical_decorator_color_light));
            this.speedWheel.setHighlightColor(this.getResources().getColor(R.color.wheel_vertical_highlight_color_light));
            this.speedLabel.setTextColor(this.getResources().getColor(R.color.wheel_vertical_highlight_color_light));
        }

        this.speedWheel.setItems(this.speeds);
        // The speed is persisted and the player refreshed only from onWheelItemSelected. For
        // example, settling on position 13 stores 1.5f and labels it "1.5x"; the changed callback
        // does nothing.
        this.speedWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(WheelView view, int position) {
                updateLabel(position);
                appContext.settings.setSpeed(Float.parseFloat((String) speeds.get(position)));
                appContext.player.refresh();
            }

            @Override
            public void onWheelItemChanged(WheelView view, int position) {
                // NoOp
            }
        });

        this.toggleButton = view.findViewById(R.id.audio_speed_toggle);
        // The enabled flag is stored separately from the speed value, so a chosen speed is kept
        // while adjustment is switched off and back on.
        this.toggleButton.addOnCheckedChangeListener(new MaterialButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MaterialButton button, boolean isChecked) {
                updateToggleState(isChecked);
                appContext.settings.setSpeedEnabled(isChecked);
                appContext.player.refresh();
            }
        });

        // Runs once the speeds list and both listeners exist, so the wheel, label and toggle start
        // from the stored settings.
        this.selectCurrentSpeed();

        this.resetButton = view.findViewById(R.id.audio_speed_reset);

        if (this.appContext.themeManager.isDarkTheme()) {
            this.resetButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_dark));
        } else {
            this.resetButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_light));
        }

        // Reset restores 1.0 with speed adjustment off and re-syncs the controls through
        // selectCurrentSpeed, which lands on index 8. It then refreshes the player, closes the
        // sheet and calls dismissListener with a null argument, as close does.
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContext.settings.setSpeed(1.0f);
                appContext.settings.setSpeedEnabled(false);
                selectCurrentSpeed();
                appContext.player.refresh();
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
            }
        });

        this.closeButton = view.findViewById(R.id.audio_speed_close);

        if (this.appContext.themeManager.isDarkTheme()) {
            this.closeButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_dark));
        } else {
            this.closeButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_light));
        }

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
            }
        });
        return view;
    }

    /**
     * Selects the list entry whose parsed value equals the stored speed exactly. If none matches,
     * for example a stored 2.5, it falls back to index 8 ("1.0"), so the wheel shows 1.0x while
     * settings still hold the other value. It also reapplies the toggle look from isSpeedEnabled.
     */
    public final void selectCurrentSpeed() {
        float currentSpeed = this.appContext.settings.getSpeed();
        int selection = 8;
        for (int i = 0; i < this.speeds.size(); i++) {
            if (Float.parseFloat((String) this.speeds.get(i)) == currentSpeed) {
                selection = i;
                break;
            }
        }

        this.updateLabel(selection);
        this.speedWheel.selectIndex(selection);
        this.updateToggleState(this.appContext.settings.isSpeedEnabled());
    }

    /**
     * Appends "x" to the raw list entry, so position 0 shows "0.2x"; position must lie within 0 to
     * 18.
     */
    public final void updateLabel(int position) {
        this.speedLabel.setText(((String) this.speeds.get(position)) + "x");
    }

    /**
     * Picks the icon (check or cancel) and background tint from both the enabled state and the
     * theme, and the text and icon tint from the theme alone. It then sets checked so the button's
     * own state matches what it shows.
     */
    public void updateToggleState(boolean enabled) {
        if (enabled) {
            this.toggleButton.setIconResource(R.drawable.ic_action_check);
            if (this.appContext.themeManager.isDarkTheme()) {
                this.toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_checked_dark));
            } else {
                this.toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_checked_light));
            }
        } else {
            this.toggleButton.setIconResource(R.drawable.ic_action_cancel);
            if (this.appContext.themeManager.isDarkTheme()) {
                this.toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_unchecked_dark));
            } else {
                this.toggleButton.setBackgroundTintList(getResources().getColorStateList(R.color.button_unchecked_light));
            }
        }

        if (this.appContext.themeManager.isDarkTheme()) {
            this.toggleButton.setTextColor(getResources().getColor(R.color.button_text_dark));
            this.toggleButton.setIconTint(getResources().getColorStateList(R.color.button_text_dark));
        } else {
            this.toggleButton.setTextColor(getResources().getColor(R.color.button_text_light));
            this.toggleButton.setIconTint(getResources().getColorStateList(R.color.button_text_light));
        }
        this.toggleButton.setChecked(enabled);
    }

}
