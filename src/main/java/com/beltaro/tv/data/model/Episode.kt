/*
 * Holds one episode's stream ID and number, with optional title, duration, stream and cover URLs.
 */
package com.beltaro.tv.data.model

data class Episode(
    val streamId: String,
    val episodeNumber: Int,
    val title: String? = null,
    val duration: String? = null,
    val streamUrl: String? = null,
    val coverUrl: String? = null
)
