/*
 * Gson-serialized request pairing a device id with its BackupData under snake_case keys.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class BackupSaveRequest(
    @b_2("device_id") val deviceId: String,
    @b_2("backup_data") val backupData: BackupData
)
