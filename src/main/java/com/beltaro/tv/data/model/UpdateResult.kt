package com.beltaro.tv.data.model

/**
 * Result of an app update check.
 */
data class UpdateResult(
    val updateAvailable: Boolean,
    val latestVersion: String? = null,
    val apkUrl: String? = null,
    val changelog: String? = null
)
