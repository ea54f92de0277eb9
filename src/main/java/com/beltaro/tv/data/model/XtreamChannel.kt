/*
 * One live stream from get_live_streams; only streamId and name are required.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each field from the snake_case key named in its annotation. SeriesDao.getLiveStreams
 * turns each one into a CachedChannel: a null streamType becomes "live", categoryId looks up the
 * category name, and streamId builds the .ts stream URL.
 */
data class XtreamChannel(
    @SerializedName("num")
    val num: Int?,
    @SerializedName("name")
    val name: String,
    @SerializedName("stream_type")
    val streamType: String?,
    @SerializedName("stream_id")
    val streamId: Int,
    @SerializedName("stream_icon")
    val streamIcon: String?,
    @SerializedName("epg_channel_id")
    val epgChannelId: String?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("tv_archive")
    val tvArchive: Int?,
    @SerializedName("tv_archive_duration")
    val tvArchiveDuration: Int?
)
