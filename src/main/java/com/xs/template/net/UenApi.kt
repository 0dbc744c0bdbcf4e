package com.xs.template.net

import com.xs.template.bean.CommonResponseV1
import com.xs.template.bean.VersionInfo
import com.xs.template.bean.VersionRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 基础库接口
 */
interface UenApi {
    /**
     * 版本检查
     */
    @POST("app/updateVersion")
    suspend fun updateVersion(@Body data: VersionRequest): CommonResponseV1<VersionInfo>?
}
