/*
 * get_series_info: the series' info and its episodes keyed by season number.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamSeriesInfo(
    @b_2("info")
    val info: XtreamSeriesItem?,
    @b_2("episodes")
    val episodes: Map<String, List<XtreamEpisode>>?
)

data class XtreamEpisode(
    @b_2("id")
    val id: String,
    @b_2("episode_num")
    val episodeNum: Int,
    @b_2("title")
    val title: String?,
    @b_2("container_extension")
    val containerExtension: String?,
    @b_2("info")
    val info: XtreamEpisodeInfo?
)

data class XtreamEpisodeInfo(
    @b_2("duration")
    val duration: String?,
    @b_2("movie_image")
    val movieImage: String?
)
