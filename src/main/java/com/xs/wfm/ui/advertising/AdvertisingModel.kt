/*
 * Wraps advertisement lookups from XsApiRepository in the shared apiCall helper, so screens get
 * the resulting AdvertisingBean list through callbacks. Each method builds a call lambda on the
 * one repository instance and passes apiCall's results straight on to the caller's lambdas.
 */
package com.xs.wfm.ui.advertising

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.net.XsApiRepository

class AdvertisingModel : BaseViewModel() {

    private val repoRepository = XsApiRepository()


    /**
     * Passes no onError, so a caller of this variant is told only of success.
     */
    fun queryAdvertisementInfo(data: AdvertisingRequest, onSuccess: (List<AdvertisingBean>) -> Unit) {
        apiCall(false, call = {
            repoRepository.queryAdvertisementInfo(data)
        }, onSuccess = {
            onSuccess(it)
        })
    }

    /**
     * Makes the same repository request as queryAdvertisementInfo, but passes a second false flag
     * and forwards errors to onError.
     */
    fun queryAdvertisementInfoNew(data: AdvertisingRequest, onSuccess: (List<AdvertisingBean>) -> Unit, onError: (ErrorMessage) -> Unit) {
        apiCall(false, false,
            call = { repoRepository.queryAdvertisementInfo(data) },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) },
        )
    }

    fun querySplashAdvertisementInfo(onSuccess: (List<AdvertisingBean>) -> Unit, onError: (ErrorMessage) -> Unit) {
        apiCall(false, false,
            call = { repoRepository.querySplashAdvertisementInfo() },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) },
        )
    }


}
