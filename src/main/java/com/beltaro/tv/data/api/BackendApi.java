/*
 * Retrofit declaration of the app's own backend calls: a device check, a version query, and
 * saving, restoring or resetting a server-side backup identified by a device id request. Each
 * method is a suspending call in its Java form, taking a Continuation and returning Object.
 * Results come wrapped in Response, so callers read the HTTP status and body themselves.
 */
package com.beltaro.tv.data.api;

import kotlin.coroutines.Continuation;

import com.beltaro.tv.data.model.ApiResponse;
import com.beltaro.tv.data.model.BackupData;
import com.beltaro.tv.data.model.BackupSaveRequest;
import com.beltaro.tv.data.model.DeviceCheckRequest;
import com.beltaro.tv.data.model.DeviceCheckResponse;
import com.beltaro.tv.data.model.DeviceIdRequest;
import com.beltaro.tv.data.model.VersionResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface BackendApi {

    @POST("api/app/check-device")
    Object checkDevice(@Body DeviceCheckRequest deviceCheckRequest, Continuation<? super Response<DeviceCheckResponse>> continuation);

    @GET("api/app/version")
    Object getVersion(Continuation<? super Response<VersionResponse>> continuation);

    @POST("api/app/backup/reset")
    Object resetBackup(@Body DeviceIdRequest deviceIdRequest, Continuation<? super Response<ApiResponse>> continuation);

    @POST("api/app/backup/restore")
    Object restoreBackup(@Body DeviceIdRequest deviceIdRequest, Continuation<? super Response<BackupData>> continuation);

    @POST("api/app/backup/save")
    Object saveBackup(@Body BackupSaveRequest backupSaveRequest, Continuation<? super Response<ApiResponse>> continuation);
}
