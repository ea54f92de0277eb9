/*
 * Server reply to a device check, covering subscription status, provider, expiry or trial timing
 * and app update details; every field is nullable.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class DeviceCheckResponse(
    @field:b_2("status") val status: String?,
    @field:b_2("message") val message: String?,
    @field:b_2("provider") val provider: ProviderInfo?,
    @field:b_2("expiry_date") val expiryDate: String?,
    @field:b_2("days_remaining") val daysRemaining: Int?,
    @field:b_2("customer_name") val customerName: String?,
    @field:b_2("short_code") val shortCode: String?,
    @field:b_2("plan_months") val planMonths: Int?,
    @field:b_2("trial_end") val trialEnd: String?,
    @field:b_2("hours_remaining") val hoursRemaining: Int?,
    @field:b_2("update_available") val updateAvailable: Boolean?,
    @field:b_2("latest_version") val latestVersion: String?,
    @field:b_2("apk_url") val apkUrl: String?,
    @field:b_2("force_update") val forceUpdate: Boolean?,
    @field:b_2("server_time") val serverTime: Long?
) {
    /**
     * True only when status is exactly "active" or "trial"; null, another value or a different
     * case such as "Active" gives false, whatever the remaining days or hours.
     */
    val success: Boolean get() = status == "active" || status == "trial"
}
