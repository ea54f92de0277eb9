/*
 * Retrofit declaration of queries to the player_api.php endpoint for account details, live, VOD
 * and series categories and listings, series details and a short EPG. Every method hits the same
 * path and passes username and password as query parameters. The caller supplies the action
 * parameter, which picks the data the server returns. Each method is a suspending call that takes
 * a Continuation and returns its result wrapped in Response.
 */
package com.beltaro.tv.data.api;

import kotlin.coroutines.Continuation;

import com.beltaro.tv.data.model.XtreamAccountInfo;
import com.beltaro.tv.data.model.XtreamCategory;
import com.beltaro.tv.data.model.XtreamChannel;
import com.beltaro.tv.data.model.XtreamEpgResponse;
import com.beltaro.tv.data.model.XtreamSeriesInfo;
import com.beltaro.tv.data.model.XtreamSeriesItem;
import com.beltaro.tv.data.model.XtreamVodItem;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface XtreamApi {
    /**
     * This is the only method without an action parameter, so the request carries just the two
     * credentials.
     */
    @GET("player_api.php")
    Object getAccountInfo(@Query("username") String username, @Query("password") String password, Continuation<? super Response<XtreamAccountInfo>> continuation);

    @GET("player_api.php")
    Object getLiveCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action, Continuation<? super Response<List<XtreamCategory>>> continuation);

    /**
     * Retrofit leaves out query parameters whose value is null, so passing null for categoryId
     * sends the request with no category_id at all.
     */
    @GET("player_api.php")
    Object getLiveStreams(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("category_id") String categoryId, Continuation<? super Response<List<XtreamChannel>>> continuation);

    @GET("player_api.php")
    Object getSeries(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("category_id") String categoryId, Continuation<? super Response<List<XtreamSeriesItem>>> continuation);

    @GET("player_api.php")
    Object getSeriesCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action, Continuation<? super Response<List<XtreamCategory>>> continuation);

    @GET("player_api.php")
    Object getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("series_id") int seriesId, Continuation<? super Response<XtreamSeriesInfo>> continuation);

    /**
     * limit is a boxed Integer, so it can be null and left out of the query, while streamId is a
     * primitive and is always sent.
     */
    @GET("player_api.php")
    Object getShortEpg(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("stream_id") int streamId, @Query("limit") Integer limit, Continuation<? super Response<XtreamEpgResponse>> continuation);

    @GET("player_api.php")
    Object getVodCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action, Continuation<? super Response<List<XtreamCategory>>> continuation);

    @GET("player_api.php")
    Object getVodStreams(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("category_id") String categoryId, Continuation<? super Response<List<XtreamVodItem>>> continuation);
}
