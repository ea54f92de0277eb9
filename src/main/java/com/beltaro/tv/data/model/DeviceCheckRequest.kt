/*
 * Request body carrying a device id and app version, plus optional consent, country and
 * now-playing details.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class DeviceCheckRequest(
    @field:b_2("device_id") val deviceId: String,
    @field:b_2("app_version") val appVersion: String,
    /** Defaults to false. */
    @field:b_2("analytics_consent") val analyticsConsent: Boolean = false,
    @field:b_2("country") val country: String? = null,
    @field:b_2("now_playing") val nowPlaying: String? = null
)
