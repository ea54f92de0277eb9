package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

/** Modele danych */

data class VersionResponse(
    @b_2("version")
    val version: String,
    @b_2("version_code")
    val versionCode: Int,
    @b_2("force_update")
    val forceUpdate: Boolean,
    @b_2("download_url")
    val downloadUrl: String?,
    @b_2("changelog")
    val changelog: String?
)
