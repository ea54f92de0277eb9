/*
 * get_short_epg: the programmes of one stream, the one on now first.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName

data class XtreamEpgResponse(
    @SerializedName("epg_listings")
    val epgListings: List<XtreamEpgListing>?
)

/**
 * Times come both as text ("start", "end") and as epoch seconds.
 */
data class XtreamEpgListing(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("start")
    val start: String?,
    @SerializedName("end")
    val end: String?,
    @SerializedName("channel_id")
    val channelId: String?,
    @SerializedName("start_timestamp")
    val startTimestamp: Long?,
    @SerializedName("stop_timestamp")
    val stopTimestamp: Long?
)
