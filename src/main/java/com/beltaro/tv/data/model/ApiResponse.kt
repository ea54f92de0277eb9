/*
 * Gson-mapped reply carrying a success flag and an optional message.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class ApiResponse(
    @b_2("success") val success: Boolean,
    @b_2("message") val message: String?
)
