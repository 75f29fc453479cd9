/*
 * Plays a list of CourseWaresB audio items through at most one MediaPlayer. start releases the old
 * player, builds one for the current index and prepares it asynchronously; onPrepared starts
 * playback unless pause came first, and onCompletion moves to the next item. release clears the
 * playing, paused and prepared flags, and changed pushes the playing state to the music
 * notification once that is initialized.
 */
package com.app.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件音频播放：一个列表、当前下标与 MediaPlayer；状态变化时刷新音乐通知
 */
public class AudioService implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static AudioService instance;
    private MediaPlayer player;
    private final List<CourseWaresB> list = new ArrayList<>();
    private int currentIndex;
    private boolean playing, paused, prepared;

    public static synchronized AudioService getInstance() {
        if (instance == null)
            instance = new AudioService();
        return instance;
    }

    public static AudioService init(Context context) {
        return getInstance();
    }

    public void play(CourseWaresB course) {
        list.clear();
        list.add(course);
        currentIndex = 0;
        start();
    }

    public void playList(List<CourseWaresB> courses) {
        list.clear();
        list.addAll(courses);
        // An index still valid for the new list is kept, so setCurrentIndex(2) followed by a
        // five-item playList starts at item 2; with a two-item list, index 2 is out of range and
        // playback starts at 0.
        if (currentIndex < 0 || currentIndex >= list.size())
            currentIndex = 0;
        start();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public CourseWaresB getCurrentCourse() {
        return currentIndex >= 0 && currentIndex < list.size() ? list.get(currentIndex) : null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (!playing)
            return;
        // Paused before preparation finished: the player is not touched, and onPrepared will not
        // start it because playing is now false.
        if (prepared && player != null)
            player.pause();
        playing = false;
        paused = true;
        changed();
    }

    /** 暂停后继续；没有暂停过时从头播放当前课件 */
    public void resume() {
        if (paused && prepared && player != null) {
            player.start();
            playing = true;
            paused = false;
            changed();
        } else if (getCurrentCourse() != null) {
            // Also covers a pause during preparation: prepared is false, so the item is rebuilt
            // and prepared again from the start.
            start();
        }
    }

    public void next() {
        if (currentIndex + 1 < list.size()) {
            currentIndex++;
            start();
        }
    }

    public void previous() {
        if (currentIndex > 0) {
            currentIndex--;
            start();
        }
    }

    public void stop() {
        // List and index are kept, so a later resume restarts the current item from the beginning.
        release();
        changed();
    }

    /** 停止并清空播放列表 */
    public void reset() {
        release();
        list.clear();
        currentIndex = 0;
        changed();
    }

    private void start() {
        release();
        CourseWaresB course = getCurrentCourse();
        if (course == null || TextUtils.isEmpty(course.getAudio_url()))
            return;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(RuntimeData.getInstance().getURL(course.getAudio_url()));
            player.prepareAsync();
            // Set before preparation ends so onPrepared knows to start; isPlaying therefore
            // reports true while the audio is still loading.
            playing = true;
        } catch (Exception e) {
            LogUtil.error("audio", "播放失败:" + e);
            release();
        }
        changed();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = paused = prepared = false;
    }

    private void changed() {
        if (MusicNotifier.getInstance().isInitialized())
            MusicNotifier.getInstance().updateNotification(playing);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playing)
            mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentIndex + 1 < list.size()) {
            next();
        } else {
            // Last item finished: the list and index stay, so resume replays this last item from
            // the start.
            release();
            changed();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.error("audio", "播放出错:" + what + "," + extra);
        release();
        changed();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
