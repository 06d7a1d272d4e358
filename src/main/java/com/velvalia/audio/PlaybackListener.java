/*
 * Logs AudioTrack position events for an AudioTrackPlayer; each marker log advances the player's
 * counter and prints count × READ_SIZE × 4, e.g. 0, 2560, 5120 for a READ_SIZE of 640.
 */
package com.velvalia.audio;

import android.media.AudioTrack;
import android.util.Log;

/**
 * AudioTrack回调
 */

class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {

    final AudioTrackPlayer player;

    PlaybackListener(AudioTrackPlayer audiotrackplayer)
    {
        player = audiotrackplayer;
    }

    @Override
    public void onPeriodicNotification(AudioTrack audiotrack)
    {
    	Log.d("TTSCommonPlayer", ">>> period read");
    }

    @Override
    public void onMarkerReached(AudioTrack audiotrack)
    {
    	Log.d("TTSCommonPlayer", ">>> marker reached " + (long)(player.nextMarkerIndex() * player.READ_SIZE * 4));
    }
}
