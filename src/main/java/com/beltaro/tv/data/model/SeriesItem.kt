/*
 * Describes one series by an integer ID and a name, with optional cover, rating, plot and
 * category.
 */
package com.beltaro.tv.data.model

data class SeriesItem(
    val seriesId: Int,
    val name: String,
    val coverUrl: String? = null,
    val rating: String? = null,
    val plot: String? = null,
    val categoryName: String? = null
)
