/*
 * Request body carrying only the device id.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class DeviceIdRequest(
    @field:b_2("device_id") val deviceId: String
)
