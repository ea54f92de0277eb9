package com.beltaro.tv.data.model

import n2.b_2

/**
 * Server reply with a status flag; message may be null even when success is false.
 */
data class ApiResponse(
    @b_2("success") val success: Boolean,
    @b_2("message") val message: String?
)
