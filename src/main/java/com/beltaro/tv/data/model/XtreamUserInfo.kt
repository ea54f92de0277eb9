/*
 * The account part of the player_api answer; auth is 0 when the server refuses the login.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamUserInfo(
    @b_2("username")
    val username: String?,
    @b_2("password")
    val password: String?,
    @b_2("message")
    val message: String?,
    @b_2("auth")
    val auth: Int?,
    @b_2("status")
    val status: String?,
    @b_2("exp_date")
    val expDate: String?,
    @b_2("is_trial")
    val isTrial: String?,
    @b_2("active_cons")
    val activeCons: String?,
    @b_2("max_connections")
    val maxConnections: String?
)
