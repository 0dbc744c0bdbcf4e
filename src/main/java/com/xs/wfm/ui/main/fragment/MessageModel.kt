/*
 * Gives the message screens a thin layer over XsApiRepository. Each method sends one repository
 * call through apiCall and passes the result to callbacks from the caller. Only queryPageData and
 * queryHotActivity let the caller supply onError. selectUnreadNoticeNub is the only method that
 * passes loading = false; the others leave apiCall's default.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.bean.MessageRequest
import com.xs.wfm.bean.Page
import com.xs.wfm.bean.Page2
import com.xs.wfm.bean.QueryHotActivityRequest
import com.xs.wfm.bean.QueryHotActivityResponse
import com.xs.wfm.net.XsApiRepository

class MessageModel : BaseViewModel() {

    companion object {
        /**
         * Same key that MessageDetailsActivity reads from its intent extras.
         */
        const val KEY_NOTICE_ID: String = "noticeId"
        /**
         * The 24L makes the whole product a Long: 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        const val DAY = 24L*60*60*1000
    }

    /**
     * Each model instance builds and keeps its own repository.
     */
    private val repoRepository: XsApiRepository = XsApiRepository()

    fun queryPageData(data: Page, onSuccess: (List<MessageCenterBean>?) -> Unit, onError: (ErrorMessage) -> Unit) {
        apiCall(call = {
            repoRepository.queryPageData(data)
        }, onError = onError, onSuccess = onSuccess)
    }

    fun queryHotActivity(onSuccess: (QueryHotActivityResponse?) -> Unit, onError: (ErrorMessage) -> Unit) {
        // The request is fixed at Page2(1, 3) on every call, so callers cannot change the paging.
        val request = QueryHotActivityRequest(Page2(1, 3))
        apiCall(call = {
            repoRepository.queryHotActivity(request)
        }, onError = onError, onSuccess = onSuccess)
    }

    /**
     * The bean passed to onSuccess may be null, so callers must handle a missing notice.
     */
    fun selectByNoticeId(data: MessageRequest, onSuccess: (MessageCenterBean?) -> Unit) {
        apiCall(call = {
            repoRepository.selectByNoticeId(data)
        }, onSuccess = {
            onSuccess(it)
        })
    }

    /**
     * Whatever the repository call returns is dropped, and onSuccess gets no arguments.
     */
    fun deleteByNoticeId(data: MessageRequest, onSuccess: () -> Unit) {
        apiCall(call = {
            repoRepository.deleteByNoticeId(data)
        }, onSuccess = {
            onSuccess()
        })
    }

    fun selectUnreadNoticeNub(onSuccess: (Int?) -> Unit) {
        apiCall(loading = false, call = {
            repoRepository.selectUnreadNoticeNub()
        }, onSuccess = {
            onSuccess(it)
        })
    }

    /**
     * Both the list and each of its elements may be null.
     */
    fun selectNewNotice(onSuccess: (List<MessageCenterBean?>?) -> Unit) {
        apiCall(call = {
            repoRepository.selectNewNotice()
        }, onSuccess = {
            onSuccess(it)
        })
    }
}
