/*
 * Pairs user and server info; either may be null.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamAccountInfo(
    @b_2("user_info")
    val userInfo: XtreamUserInfo?,
    @b_2("server_info")
    val serverInfo: XtreamServerInfo?
)
