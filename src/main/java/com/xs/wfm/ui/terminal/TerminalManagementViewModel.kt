/*
 * Wraps terminal binding calls of XsApiRepository in apiCall and hands each result to the caller's
 * callback. Only the record query passes its own onError. The others leave failures to apiCall's
 * default handling.
 */
package com.xs.wfm.ui.terminal

import androidx.lifecycle.ViewModel
import com.xs.template.bean.CommonBlankRequest
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.CommonRspBean
import com.xs.wfm.bean.OpenBindBrushCardRequest
import com.xs.wfm.bean.ShopIdRequest
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.bean.TerminalBindRequest
import com.xs.wfm.bean.TerminalUnBindRequest
import com.xs.wfm.net.XsApiRepository

/**
 * "终端管理"相关接口请求
 */
class TerminalManagementViewModel : ViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * On error the callback still runs, with an empty list, so callers can't tell a failed query
     * from no bindings. On success it may receive null.
     */
    fun devBindRecQuery(data: ShopIdRequest, onSuccess: (List<TerminalBindBean>?) -> Unit) {
        apiCall(call = {
            repoRepository.devBindRecQuery(data)
        }, onSuccess = {
            onSuccess(it)
        }, onError = {
            onSuccess(mutableListOf())
        })
    }

    fun devBind(data: TerminalBindRequest, onSuccess: (CommonRspBean) -> Unit) {
        apiCall(call = {
            repoRepository.devBind(data)
        }, onSuccess = {
            onSuccess(it)
        })
    }

    /**
     * The CommonBlankRequest response is ignored, so the caller only learns the call succeeded.
     */
    fun unBind(data: TerminalUnBindRequest, onSuccess: () -> Unit) {
        apiCall(call = {
            repoRepository.unBind(data)
        }, onSuccess = { _: CommonBlankRequest? ->
            onSuccess()
        })
    }

    fun openBindBrushCard(shopId: String?, devNo: String?, onSuccess: () -> Unit) {
        // The request takes both nullable ids plus the fixed string "WFM".
        apiCall(call = {
            repoRepository.openBindBrushCard(OpenBindBrushCardRequest(shopId, devNo, "WFM"))
        }, onSuccess = { _: CommonBlankRequest? ->
            onSuccess()
        })
    }

    /**
     * Takes the same request type as devBind but discards the response.
     */
    fun devBindCard(data: TerminalBindRequest, onSuccess: () -> Unit) {
        apiCall(call = {
            repoRepository.devBindCard(data)
        }, onSuccess = { _: CommonBlankRequest? ->
            onSuccess()
        })
    }
}
