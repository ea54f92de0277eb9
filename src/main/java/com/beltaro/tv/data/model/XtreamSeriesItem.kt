/*
 * One series from get_series, also the "info" block of get_series_info.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike its snake_case neighbours, releaseDate is matched by a camel-case key. rating and
 * releaseDate stay strings, so callers parse them, and seriesId is nullable, so it needs a check
 * before use as an id.
 */
data class XtreamSeriesItem(
    @SerializedName("series_id")
    val seriesId: Int?,
    @SerializedName("name")
    val name: String,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("plot")
    val plot: String?,
    @SerializedName("genre")
    val genre: String?,
    @SerializedName("releaseDate")
    val releaseDate: String?,
    @SerializedName("rating")
    val rating: String?,
    @SerializedName("category_id")
    val categoryId: String?
)
