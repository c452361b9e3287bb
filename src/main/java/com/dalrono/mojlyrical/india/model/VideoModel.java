/*
 * Gson model of one video template, holding its title, link, zip and thumbnail strings.
 * Serializable lets instances travel in intent extras. The thumbnail field's name differs from its
 * JSON key, so the annotation is what maps it.
 */
package com.dalrono.mojlyrical.india.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoModel implements Serializable {
    @SerializedName("title")
    String title;
    @SerializedName("video_link")
    String video_link;
    @SerializedName("video_zip")
    String video_zip;
    @SerializedName("video_thumb")
    String videoThumb;

    public String getTitle() {
        return title;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String getVideo_zip() {
        return video_zip;
    }

    public String getVideoThumb() {
        return videoThumb;
    }
}
