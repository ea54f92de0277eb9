/*
 * Gson-mapped backup contents; all three fields are nullable, so missing JSON keys yield null.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class BackupData(
    @b_2("favorites") val favorites: List<String>?,
    @b_2("settings") val settings: Map<String, Any>?,
    @b_2("timestamp") val timestamp: Long?
)
