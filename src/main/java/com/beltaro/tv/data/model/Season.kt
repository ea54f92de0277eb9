/*
 * Groups a season number with its episodes, an empty list when none are given.
 */
package com.beltaro.tv.data.model

data class Season(
    val seasonNumber: Int,
    val episodes: List<Episode> = emptyList()
)
