/*
 * The server part of the player_api answer.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key the server omits reads as null; port stays text and
 * timestampNow a Long, as sent.
 */
data class XtreamServerInfo(
    @SerializedName("url")
    val url: String?,
    @SerializedName("port")
    val port: String?,
    @SerializedName("server_protocol")
    val serverProtocol: String?,
    @SerializedName("timezone")
    val timezone: String?,
    @SerializedName("timestamp_now")
    val timestampNow: Long?
)
