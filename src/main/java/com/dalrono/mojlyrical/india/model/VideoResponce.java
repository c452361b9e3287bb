/*
 * Gson wrapper whose "msg" array becomes the list of video templates. getMsg returns null if the
 * key is absent.
 */
package com.dalrono.mojlyrical.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoResponce {
    @SerializedName("msg")
    ArrayList<VideoModel> msg;

    public ArrayList<VideoModel> getMsg() {
        return msg;
    }
}
