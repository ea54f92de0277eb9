/*
 * One series from get_series, also the "info" block of get_series_info.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamSeriesItem(
    @b_2("series_id")
    val seriesId: Int?,
    @b_2("name")
    val name: String,
    @b_2("cover")
    val cover: String?,
    @b_2("plot")
    val plot: String?,
    @b_2("genre")
    val genre: String?,
    @b_2("releaseDate")
    val releaseDate: String?,
    @b_2("rating")
    val rating: String?,
    @b_2("category_id")
    val categoryId: String?
)
