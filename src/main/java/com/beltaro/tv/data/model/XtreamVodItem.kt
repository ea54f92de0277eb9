/*
 * One movie from get_vod_streams; containerExtension is the file type its stream URL ends with.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamVodItem(
    @b_2("num")
    val num: Int?,
    @b_2("name")
    val name: String,
    @b_2("stream_id")
    val streamId: Int,
    @b_2("stream_icon")
    val streamIcon: String?,
    @b_2("rating")
    val rating: String?,
    @b_2("plot")
    val plot: String?,
    @b_2("category_id")
    val categoryId: String?,
    @b_2("container_extension")
    val containerExtension: String?
)
