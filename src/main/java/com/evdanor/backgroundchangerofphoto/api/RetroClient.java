/*
 * Builds the Retrofit client for the cross-promotion server and returns its ApiService.
 */
package com.evdanor.backgroundchangerofphoto.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {

    /**
     * The cross-promotion server; ends with "/".
     */
    public static String BASE_URL = "https://crosspromotion.example.com/";

    /**
     * Builds a new Retrofit instance on each call; Retrofit rejects a base URL that does not end
     * with "/".
     */
    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
