/*
 * Immutable value holding a channel's identity, stream and listing details.
 */
package com.beltaro.tv.data.model

/**
 * Only streamId and name are required.
 */
data class Channel(
    val streamId: Int,
    val name: String,
    val logoUrl: String? = null,
    val streamUrl: String? = null,
    val epgNowPlaying: String? = null,
    val isFavorite: Boolean = false,
    val isLive: Boolean = true,
    val categoryId: String? = null
)
