/*
 * get_series_info: the series' info and its episodes keyed by season number.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName

/**
 * JSON object keys are strings, so episodes holds each season as text: season 2 is found under
 * "2", not under the Int 2.
 */
data class XtreamSeriesInfo(
    @SerializedName("info")
    val info: XtreamSeriesItem?,
    @SerializedName("episodes")
    val episodes: Map<String, List<XtreamEpisode>>?
)

data class XtreamEpisode(
    @SerializedName("id")
    val id: String,
    @SerializedName("episode_num")
    val episodeNum: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("container_extension")
    val containerExtension: String?,
    @SerializedName("info")
    val info: XtreamEpisodeInfo?
)

/**
 * Both fields stay raw strings; duration is not parsed into a number here.
 */
data class XtreamEpisodeInfo(
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("movie_image")
    val movieImage: String?
)
