/*
 * The account part of the player_api answer; auth is 0 when the server refuses the login.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName

data class XtreamUserInfo(
    @SerializedName("username")
    val username: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("auth")
    val auth: Int?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("exp_date")
    val expDate: String?,
    @SerializedName("is_trial")
    val isTrial: String?,
    @SerializedName("active_cons")
    val activeCons: String?,
    @SerializedName("max_connections")
    val maxConnections: String?
)
