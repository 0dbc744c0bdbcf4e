/*
 * Shows a single notice. It reads the "noticeId" extra from the launching intent, asks
 * MessageModel for that notice, and fills the title, time and content views from the result.
 */
package com.xs.wfm.ui.main.fragment

import androidx.lifecycle.ViewModelProvider
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.MessageRequest
import kotlinx.android.synthetic.main.activity_message_details.*

class MessageDetailsActivity : UenLoadingActivity() {
    private lateinit var mModel: MessageModel

    override fun initView() {
        setTitleText("消息详情")
        mModel = ViewModelProvider.AndroidViewModelFactory(application).create(MessageModel::class.java)
        val noticeId: String? = intent?.getStringExtra("noticeId")
        mModel.selectByNoticeId(MessageRequest(noticeId)) {
            // A null result sets all three views to null, which TextView shows as empty text.
            msg_title.text = it?.noticeName
            msg_time.text = it?.startTime
            msg_content.text = it?.noticeContent
        }
    }

    override fun bindLayout(): Int = R.layout.activity_message_details
}
