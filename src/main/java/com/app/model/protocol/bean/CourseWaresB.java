/*
 * Serializable holder for one courseware entry: a display name, an audio URL and a surface image
 * URL. AudioService plays the audio_url of the current entry and skips playback when that string
 * is null or empty.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 音频课件
 */
public class CourseWaresB implements Serializable {
    private String name;
    private String audio_url;
    private String surface_image_100x100_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getSurface_image_100x100_url() {
        return surface_image_100x100_url;
    }

    public void setSurface_image_100x100_url(String surface_image_100x100_url) {
        this.surface_image_100x100_url = surface_image_100x100_url;
    }
}
