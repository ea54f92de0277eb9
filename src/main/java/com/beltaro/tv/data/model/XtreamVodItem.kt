/*
 * One movie from get_vod_streams; containerExtension is the file type its stream URL ends with.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName

data class XtreamVodItem(
    @SerializedName("num")
    val num: Int?,
    @SerializedName("name")
    val name: String,
    @SerializedName("stream_id")
    val streamId: Int,
    @SerializedName("stream_icon")
    val streamIcon: String?,
    @SerializedName("rating")
    val rating: String?,
    @SerializedName("plot")
    val plot: String?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("container_extension")
    val containerExtension: String?
)
