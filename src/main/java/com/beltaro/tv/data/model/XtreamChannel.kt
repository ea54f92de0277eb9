/*
 * One live stream from get_live_streams; only streamId and name are required.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamChannel(
    @b_2("num")
    val num: Int?,
    @b_2("name")
    val name: String,
    @b_2("stream_type")
    val streamType: String?,
    @b_2("stream_id")
    val streamId: Int,
    @b_2("stream_icon")
    val streamIcon: String?,
    @b_2("epg_channel_id")
    val epgChannelId: String?,
    @b_2("category_id")
    val categoryId: String?,
    @b_2("tv_archive")
    val tvArchive: Int?,
    @b_2("tv_archive_duration")
    val tvArchiveDuration: Int?
)
