/*
 * Each start command that carries a url releases the previous MediaPlayer, builds a new one and
 * prepares it asynchronously. The player starts once it is prepared. Completion, a failed setup
 * and onDestroy each release it. The service is started rather than bound, and START_NOT_STICKY
 * keeps the system from recreating it with a null intent.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Plays a word's pronunciation from the url in the "word" extra. A new start stops the sound
 * still playing; stopping the service stops it too.
 */
public class AudioWordService extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing extra starts nothing and leaves any current sound playing.
        String url = intent == null ? null : intent.getStringExtra("word");
        if (!TextUtils.isEmpty(url)) {
            play(url);
        }
        return START_NOT_STICKY;
    }

    private void play(String url) {
        // Releasing first keeps a single player, so tapping a second word cuts off the first.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the field as well, so a later play or onDestroy does not release the same
                // player again.
                release();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
