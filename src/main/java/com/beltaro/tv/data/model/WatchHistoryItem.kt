package com.beltaro.tv.data.model

/** Historia oglądanych */

data class WatchHistoryItem(
    val id: Long = 0,
    val channelId: Int,
    val channelName: String,
    val channelLogo: String? = null,
    val streamUrl: String,
    val type: String = "live",
    val vodTitle: String? = null,
    val seasonNum: Int? = null,
    val episodeNum: Int? = null,
    val position: Long = 0,
    val duration: Long = 0,
    val watchedAt: Long = System.currentTimeMillis()
)
