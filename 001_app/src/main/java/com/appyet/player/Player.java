package com.appyet.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import com.appyet.manager.Settings;

import util.ErrorLogger;

/**
 * The app's one player: the platform's MediaPlayer, played at the effective speed of the settings.
 */
public class Player {
    private final Settings settings;
    public MediaPlayer mediaPlayer;
    /** The speed last applied to the playback. */
    public float speed = 1.0f;

    public Player(Settings settings) {
        this.settings = settings;
    }

    /** Plays the track at the address from its start. */
    public void play(Context context, Uri uri) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setDataSource(context, uri);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            refresh();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    /** Applies the playback settings to the playing track: the stored speed when enabled, else 1.0. */
    public void refresh() {
        this.speed = this.settings.isSpeedEnabled() ? this.settings.getSpeed() : 1.0f;
        if (isPlaying()) {
            this.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(this.speed));
        }
    }
}
