/*
 * Ad settings filled by Gson from JSON; each @SerializedName gives the JSON key for its field, and
 * getters and setters expose them. ApiServices.getAdsData returns a list of these.
 */
package com.dalrono.mojlyrical.india.model;

import com.google.gson.annotations.SerializedName;

public class AdsModel {
    /**
     * JSON key "ad_enabled" fills is_ad_enabled; it stays 0 when the key is absent.
     */
    @SerializedName("ad_enabled")
    int is_ad_enabled;
    @SerializedName("admob_banner")
    String admob_banner;
    @SerializedName("admob_inter")
    String admob_inter;
    @SerializedName("admob_reward")
    String admob_reward;
    @SerializedName("admob_native")
    String admob_native;
    @SerializedName("admob_app")
    String admob_app;
    /**
     * These two counts use JSON keys that differ from the field names; both default to 0 when
     * missing.
     */
    @SerializedName("native_after_initial_item")
    int native_initial_item;
    @SerializedName("native_after_item")
    int native_after_item;

    /**
     * Lets Gson create the object and then set fields straight from the JSON.
     */
    public AdsModel() {

    }

    /**
     * Only is_ad_enabled and the five admob values are stored; the facebook and unity arguments
     * are dropped, and both native item counts stay 0.
     */
    public AdsModel(int is_ad_enabled, String facebook_banner, String facebook_inter, String facebook_reward, String admob_banner, String admob_inter, String admob_reward, String admob_native, String admob_app, String unity_banner, String unity_inter, String unity_reward) {
        this.is_ad_enabled = is_ad_enabled;
        this.admob_banner = admob_banner;
        this.admob_inter = admob_inter;
        this.admob_reward = admob_reward;
        this.admob_native = admob_native;
        this.admob_app = admob_app;
    }

    public int getIs_ad_enabled() {
        return is_ad_enabled;
    }

    public void setIs_ad_enabled(int is_ad_enabled) {
        this.is_ad_enabled = is_ad_enabled;
    }

    public String getAdmob_banner() {
        return admob_banner;
    }

    public void setAdmob_banner(String admob_banner) {
        this.admob_banner = admob_banner;
    }

    public String getAdmob_inter() {
        return admob_inter;
    }

    public void setAdmob_inter(String admob_inter) {
        this.admob_inter = admob_inter;
    }

    public String getAdmob_reward() {
        return admob_reward;
    }

    public void setAdmob_reward(String admob_reward) {
        this.admob_reward = admob_reward;
    }

    public String getAdmob_native() {
        return admob_native;
    }

    public void setAdmob_native(String admob_native) {
        this.admob_native = admob_native;
    }

    public String getAdmob_app() {
        return admob_app;
    }

    public void setAdmob_app(String admob_app) {
        this.admob_app = admob_app;
    }

    public int getNative_initial_item() {
        return native_initial_item;
    }

    public void setNative_initial_item(int native_initial_item) {
        this.native_initial_item = native_initial_item;
    }

    public int getNative_after_item() {
        return native_after_item;
    }

    public void setNative_after_item(int native_after_item) {
        this.native_after_item = native_after_item;
    }
}
