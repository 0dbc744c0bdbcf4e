/*
 * Each instance gets its UenApi service from RetrofitManager when it is constructed.
 */
package com.xs.template.net

/**
 * 基础库接口仓库，App 的仓库继承它
 */
open class ApiRepository {
    val uenApi: UenApi = RetrofitManager.get().getService(UenApi::class.java)
}
