/*
 * Creates Retrofit proxies of ApiServices against a host read from the api.host system property.
 */
package com.dalrono.mojlyrical.india.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    // The server's host; a run may point it elsewhere with -Dapi.host=http://host:port/
    public static final String HOST = System.getProperty("api.host", "http://statusapp.example/");
    public static final String BASE_URL = HOST + "lyrical/status/";
    /**
     * Cached proxy for getVideoStatus, built on first use and reused afterwards.
     */
    public static ApiServices data;
    public static Retrofit retrofit;

    // Builds a fresh client on every call
    public static ApiServices getInterface() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Allows 60 seconds both to connect and to wait for each read.
        httpClient.readTimeout(60L, TimeUnit.SECONDS).connectTimeout(60L, TimeUnit.SECONDS);

        // The base is HOST + "lyrical/", unlike BASE_URL, so relative paths such as "default.php"
        // resolve to different URLs from each method; the static retrofit field is replaced on
        // every call.
        retrofit = new Retrofit.Builder()
                .baseUrl(HOST + "lyrical/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(ApiServices.class);
    }

    public static ApiServices getVideoStatus() {
        if (data == null) {
            // Built without the client above, so Retrofit's default OkHttp settings and timeouts
            // apply.
            data = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).build().create(ApiServices.class);
        }
        return data;
    }

}
