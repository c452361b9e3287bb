/*
 * Gson model of one category entry. It maps the JSON keys "category" and "image_url" onto fields,
 * and either field stays null when its key is missing.
 */
package com.dalrono.mojlyrical.india.model;

import com.google.gson.annotations.SerializedName;

public class CategoryImg {
    @SerializedName("category")
    String category;
    @SerializedName("image_url")
    String image_url;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
