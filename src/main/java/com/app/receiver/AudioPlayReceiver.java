/*
 * Maps a notification button's "extra" string to AudioService calls; a missing or unknown value
 * does nothing, because each compare is constant.equals(value).
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.service.AudioService;

/**
 * 音乐通知上的播放/暂停、下一首、上一首按钮
 */
public class AudioPlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("extra");
        AudioService audio = AudioService.getInstance();
        if ("action.music.play".equals(action)) {
            // isPlaying is already true while the audio is still preparing, so a tap then pauses
            // it and playback waits for the next resume.
            if (audio.isPlaying())
                audio.pause();
            else
                audio.resume();
        } else if ("action.music.next".equals(action)) {
            audio.next();
        } else if ("action.music.previous".equals(action)) {
            audio.previous();
        }
    }
}
