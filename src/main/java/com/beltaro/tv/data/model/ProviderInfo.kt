/*
 * Holds a provider's login details, each field tagged by b_2 with a snake_case key; playlistType
 * defaults to "xtream".
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class ProviderInfo(
    @b_2("portal_url")
    val portalUrl: String?,
    @b_2("username")
    val username: String,
    @b_2("password")
    val password: String,
    @b_2("playlist_type")
    val playlistType: String? = "xtream"
)
