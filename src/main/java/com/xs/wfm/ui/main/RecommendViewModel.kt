/*
 * Wraps XsApiRepository material queries in apiCall, building each request from the caller's
 * arguments and passing the result to the caller's onSuccess or onError lambda. Both methods have
 * the same shape and differ only in the request they send.
 */
package com.xs.wfm.ui.main

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.Data
import com.xs.wfm.bean.Page
import com.xs.wfm.bean.QueryHisSourceMaterialRequest
import com.xs.wfm.bean.QueryHisSourceMaterialResponse
import com.xs.wfm.bean.QuerySourceMaterialRequest
import com.xs.wfm.bean.QuerySourceMaterialResponse
import com.xs.wfm.net.XsApiRepository

class RecommendViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    fun querySourceMaterial(
            type: String,
            page: Int,
            onSuccess: (QuerySourceMaterialResponse) -> Unit,
            onError: (ErrorMessage) -> Unit
    ) {
        apiCall(true, true, {
            // The material type goes into Data, and Page receives the caller's page number
            // together with 10.
            val request = QuerySourceMaterialRequest(Data(type), Page(page, 10))
            repoRepository.querySourceMaterial(request)
        }, { onError(it) }, {
            onSuccess(it)
        })
    }

    fun queryHisSourceMaterial(
            page: Int,
            onSuccess: (QueryHisSourceMaterialResponse) -> Unit,
            onError: (ErrorMessage) -> Unit
    ) {
        apiCall(true, true, {
            // The history query sends Data(null) with no type, and uses 9 where
            // querySourceMaterial uses 10.
            val request = QueryHisSourceMaterialRequest(Data(null), Page(page, 9))
            repoRepository.queryHisSourceMaterial(request)
        }, { onError(it) }, {
            onSuccess(it)
        })
    }
}
