/*
 * Holds one video status as parsed from the server's JSON by Gson. @SerializedName maps keys such
 * as video_url and thumb_image onto these public fields. It implements Serializable so a whole
 * list can be put into an Intent extra and passed between screens. Getters and setters only read
 * and write the fields, with no checks.
 */
package com.dalrono.mojlyrical.india.videostatus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoStatus implements Serializable {

    /**
     * Gson matches on the annotation string, so renaming a field leaves parsing unchanged, while
     * editing a key stops that field from being filled.
     */
    @SerializedName("video_url")
    public String videoUrl;

    /**
     * When a key is absent, the field keeps its default: 0 for numbers, false for isLiked and null
     * for strings.
     */
    @SerializedName("id")
    public int video_id;

    @SerializedName("downloads")
    public int downloads;

    @SerializedName("shares")
    public int shares;

    @SerializedName("likes")
    public int likes;

    @SerializedName("cat_name")
    public String catName;

    @SerializedName("is_liked")
    public boolean isLiked;

    @SerializedName("thumb_image")
    public String thumbImage;

    public VideoStatus() {
    }

    public VideoStatus(String videoUrl, int video_id, int downloads, int shares, int likes, String catName, boolean isLiked, String thumbImage) {
        this.videoUrl = videoUrl;
        this.video_id = video_id;
        this.downloads = downloads;
        this.shares = shares;
        this.likes = likes;
        this.catName = catName;
        this.isLiked = isLiked;
        this.thumbImage = thumbImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
