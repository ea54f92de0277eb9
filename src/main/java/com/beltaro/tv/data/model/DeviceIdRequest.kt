/*
 * Request body carrying only the device id.
 */
package com.beltaro.tv.data.model

import n2.b_2

data class DeviceIdRequest(
    @field:b_2("device_id") val deviceId: String
)
