/*
 * Local copy of a stream entry plus user state: favorite flag, last-watched time and time added.
 */
package com.beltaro.tv.data.model

/**
 * addedTimestamp takes the current millisecond clock when built, while copy() keeps the existing
 * value unless one is passed.
 */
data class CachedChannel(
    val streamId: Int,
    val name: String,
    val streamIcon: String?,
    val categoryId: String?,
    val categoryName: String?,
    val streamType: String,
    val epgChannelId: String?,
    val num: Int?,
    val tvArchive: Int?,
    val tvArchiveDuration: Int?,
    val containerExtension: String?,
    val isFavorite: Boolean = false,
    val lastWatched: Long? = null,
    val addedTimestamp: Long = System.currentTimeMillis()
)
