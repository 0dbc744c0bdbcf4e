/*
 * Keeps SmallVRequest objects in a process-wide map. get returns null for a missing key, and
 * update replaces any earlier entry.
 */
package com.xs.wfm.base

import com.xs.wfm.bean.SmallVRequest

/**
 * 进件表单的内存缓存（按 "small_v_<shopId>" / "buss_license_<shopId>" 存放），进程结束或退出登录即清空
 */
object DataCacheManager {
    private val cache = HashMap<String, SmallVRequest>()

    operator fun get(key: String): SmallVRequest? = cache[key]

    fun update(key: String, value: SmallVRequest) {
        // The object itself is stored, so later edits to its var fields show up in later get
        // calls.
        cache[key] = value
    }

    fun remove(key: String) {
        cache.remove(key)
    }

    fun clear() = cache.clear()
}
