/*
 * get_short_epg: the programmes of one stream, the one on now first.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamEpgResponse(
    @b_2("epg_listings")
    val epgListings: List<XtreamEpgListing>?
)

/**
 * Times come both as text ("start", "end") and as epoch seconds.
 */
data class XtreamEpgListing(
    @b_2("id")
    val id: String?,
    @b_2("title")
    val title: String?,
    @b_2("description")
    val description: String?,
    @b_2("start")
    val start: String?,
    @b_2("end")
    val end: String?,
    @b_2("channel_id")
    val channelId: String?,
    @b_2("start_timestamp")
    val startTimestamp: Long?,
    @b_2("stop_timestamp")
    val stopTimestamp: Long?
)
