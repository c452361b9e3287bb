/*
 * Declares the server endpoints as Retrofit calls for ad settings, categories and video lists;
 * each returns a Call that the caller runs. Paths are relative, so the final URL depends on which
 * APIClient method built the proxy.
 */
package com.dalrono.mojlyrical.india.retrofit;

import com.google.gson.JsonObject;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.model.CategoryImg;
import com.dalrono.mojlyrical.india.model.CategoryResponse;
import com.dalrono.mojlyrical.india.model.VideoResponce;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiServices {

    /**
     * The app query value picks which ad entries come back.
     */
    @GET("getAllAds.php")
    Call<List<AdsModel>> getAdsData(@Query("app") String app);

    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @POST("getallcategory.php")
    Call<CategoryResponse> getAllCategory(@Body JsonObject jsonBody);


    /**
     * getCatVideo and getSearchedVideo share endpoint and signature; they differ only in the JSON
     * body the caller builds.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    Call<VideoResponce> getCatVideo(@Body JsonObject jsonBody);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    Call<VideoResponce> getSearchedVideo(@Body JsonObject jsonBody);

    @GET("default.php")
    Call<List<CategoryImg>> getCategoriesList(@Query("type") String type);

    @GET("default.php")
    Call<List<VideoStatus>> getVideosList(@Query("page") int page ,@Query("device-id") String deviceId,  @Query("type") String type,@Query("lang") int i);

    /**
     * Searchkey goes in as "s", alongside the page, device id and type.
     */
    @GET("default.php")
    Call<List<VideoStatus>> getCategoriesVideos(@Query("page") int page,@Query("device-id") String deviceId, @Query("type") String type,@Query("s") String searchkey);
}
