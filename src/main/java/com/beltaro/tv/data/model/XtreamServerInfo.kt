/*
 * The server part of the player_api answer.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamServerInfo(
    @b_2("url")
    val url: String?,
    @b_2("port")
    val port: String?,
    @b_2("server_protocol")
    val serverProtocol: String?,
    @b_2("timezone")
    val timezone: String?,
    @b_2("timestamp_now")
    val timestampNow: Long?
)
