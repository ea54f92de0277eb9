/*
 * Maps a cached channel to a Channel, taking the stream URL from the caller and not from the
 * cache.
 */
package com.beltaro.tv.data.model

fun CachedChannel.toChannel(channel: String? = null): Channel {
    // isLive is true only when streamType is exactly "live", case-sensitive; calling without
    // channel leaves streamUrl null.
    return Channel(
        streamId = this.streamId,
        name = this.name,
        logoUrl = this.streamIcon,
        streamUrl = channel,
        isFavorite = this.isFavorite,
        isLive = this.streamType == "live",
        categoryId = this.categoryId
    )
}
