/*
 * Gson wrapper whose "msg" array becomes the category list. getMsg returns null if the key is
 * absent.
 */
package com.dalrono.mojlyrical.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @SerializedName("msg")
    ArrayList<CategoryImg> msg;

    public ArrayList<CategoryImg> getMsg() {
        return msg;
    }
}
