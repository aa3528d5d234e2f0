/*
 * Retrofit interface for the single cross-promotion request.
 */
package com.evdanor.backgroundchangerofphoto.api;

import com.evdanor.backgroundchangerofphoto.crosspromotion.CrossPromotionList;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The cross-promotion server.
 */
public interface ApiService {
    /**
     * Resolved against the base URL; Gson parses the body.
     */
    @GET("crosspromotion.json")
    Call<CrossPromotionList> getMyJSON();
}
