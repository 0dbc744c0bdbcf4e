/*
 * Shows a paged list of notices with pull-to-refresh, load-more, swipe-to-delete and tap-to-open
 * details. The refresh and load-more listeners call requestMessage with a page number, and
 * requestMessage asks MessageModel.queryPageData for ten items. Its callbacks end the refresh or
 * load-more animation, replace or append the adapter data, and switch between the list and the
 * empty image. startPage records the last page that loaded, and -1 stops further paging. Deletion
 * goes through a confirm dialog and then deleteByNoticeId, and returning from the details screen
 * reloads page 1.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.kproduce.roundcorners.RoundTextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.drawable
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.utils.DateUtils
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.bean.MessageRequest
import com.xs.wfm.bean.Page
import com.xs.wfm.widget.CommonDialog
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_message_center.*
import org.jetbrains.anko.startActivityForResult

class MessageCenterActivity : UenLoadingActivity() {

    private lateinit var mModel: MessageModel
    /**
     * Last page loaded with data: 1 after a refresh, or -1 once a later page comes back empty,
     * which blocks further load-more requests until the next refresh.
     */
    private var startPage = 1


    override fun initView() {
        setTitleText("消息中心")
        mModel = ViewModelProvider.AndroidViewModelFactory(application).create(MessageModel::class.java)
        initAdapter()
        initListener()
        // initAdapter has to run before this first page-1 load, because the callbacks use the
        // adapter and the views.
        requestMessage(startPage)
    }

    /**
     * 获取消息
     */
    private fun requestMessage(page: Int) {
        // Page 1 counts as a refresh and any other page as a load-more. For example, with
        // startPage 2 a load-more asks for page 3; if page 3 is empty, startPage becomes -1.
        mModel.queryPageData(Page(page, 10), { list ->
            when (page) {
                1 -> {
                    smart_refresh.finishRefresh()
                }
                else -> {
                    smart_refresh.finishLoadMore()
                }
            }
            when (page) {
                1 -> {
                    // Page 1 replaces everything, so stale rows from earlier pages are dropped.
                    adapter.setData(list)
                }
                else -> {
                    if (list.isNullOrEmpty()) {
                        startPage = -1
                    } else {
                        startPage = page
                        adapter.addData(list)
                    }
                }
            }
            // The empty image is shown whenever the adapter holds no rows after this response,
            // whatever page was asked for.
            if (adapter.data.isNullOrEmpty()) {
                rv_message.hide()
                iv_empty.show()
            } else {
                rv_message.show()
                iv_empty.hide()
            }
        }, {
            // Failure callback: passing false marks the animation as failed. startPage is left
            // unchanged, so the next load-more asks for the same page again.
            when (page) {
                1 -> {
                    smart_refresh.finishRefresh(false)
                }
                else -> {
                    smart_refresh.finishLoadMore(false)
                }
            }
            if (adapter.data.isNullOrEmpty()) {
                rv_message.hide()
                iv_empty.show()
            } else {
                rv_message.show()
                iv_empty.hide()
            }
        })
    }

    private fun initListener() {
        smart_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 also clears the -1 end marker, so paging works again after a
                // refresh.
                startPage = 1
                requestMessage(startPage)
            }
        })
        smart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // No more pages: the load-more animation is closed without a request.
                if (startPage == -1) {
                    refreshLayout.finishLoadMore()
                    return
                }
                requestMessage(startPage + 1)
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_message_center
    }

    private fun initAdapter() {
        rv_message.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(drawable(R.drawable.shape_divider)!!)
        rv_message.addItemDecoration(itemDecoration)
        rv_message.setSwipeMenuCreator(creator)
        rv_message.setOnItemMenuClickListener(menuListener)
        rv_message.setOnItemClickListener(mItemClickListener)
        rv_message.adapter = adapter
    }

    val adapter: BaseAdapter<MessageCenterBean> = object : BaseAdapter<MessageCenterBean>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_message_center
        }

        override fun onBindViewHolderImpl(holder: BaseAdapter.BaseViewHolder, position: Int, bean: MessageCenterBean) {
            holder.getView<TextView>(R.id.msg_time)?.text = getDay(bean.startTime)
            holder.getView<TextView>(R.id.msg_title)?.text = bean.noticeName
            holder.getView<TextView>(R.id.msg_content)?.text = bean.noticeContent
            val msgStatus = holder.getView<RoundTextView>(R.id.msg_read)
            // The unread badge shows only for readType "0"; "1" and any other value, including
            // null, hide it.
            if (bean.readType == "0") {
                msgStatus?.show()
            } else if (bean.readType == "1") {
                msgStatus?.hide()
            } else {
                msgStatus?.hide()
            }
        }
    }

    /**
     * Turns a timestamp string into a list label by comparing its date part with today's. If the
     * difference is 0 it returns the first five characters of the time part. If the difference
     * equals MessageModel.DAY it returns "昨天", if it equals minus that it returns the whole
     * string, and otherwise it returns the date part. Blank input gives "", and any parse or split
     * failure falls back to the raw string.
     */
    fun getDay(dateTime: String?): String {
        if (dateTime.isNullOrBlank()) {
            return ""
        }
        try {
            // Today is formatted and parsed again with the date-only pattern, so both sides are
            // compared by calendar date.
            val nowDate = DateUtils.string2Date(DateUtils.formatDateTimeMill(System.currentTimeMillis()), "yyyy-MM-dd")
            val beginDate = DateUtils.string2Date(dateTime, "yyyy-MM-dd")
            val diff = nowDate.time - beginDate.time
            return when (diff) {
                // This expects a space between date and time; without one, index 1 throws and the
                // catch returns the raw string.
                0L -> dateTime.split(" ")[1].substring(0, 5)
                // One day back, so the message is from yesterday.
                MessageModel.DAY -> {
                    "昨天"
                }
                -MessageModel.DAY -> {
                    dateTime
                }
                else -> {
                    dateTime.split(" ")[0]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dateTime
    }

    private val creator = object : SwipeMenuCreator {
        override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu, position: Int) {
            // Each row gets one delete item on the right, full row height and dp_77 wide.
            val deleteItem = SwipeMenuItem(this@MessageCenterActivity)
                .setBackgroundColorResource(R.color.cMainButton)
                .setWidth(resources.getDimensionPixelSize(R.dimen.dp_77))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText("删除")
                .setTextColor(Color.WHITE)
            rightMenu.addMenuItem(deleteItem)

        }
    }

    private val menuListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        // The menu is closed first, and the row position is passed to the confirm dialog.
        deleteMessageDialog(adapterPosition)
    }

    private fun deleteMessageDialog(adapterPosition: Int) {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_delete_message).handle { d, v ->
            val tvLeft: TextView = v.findViewById(R.id.tv_left)
            tvLeft.click {
                d.dismiss()
            }
            val tvRight: TextView = v.findViewById(R.id.tv_right)
            tvRight.click {
                d.dismiss()
                // The row is looked up by position when the user confirms, and it is only removed
                // after the delete call reports success.
                val bean = adapter.data[adapterPosition]
                mModel.deleteByNoticeId(MessageRequest(bean.id)) {
                    // Only the removed row is redrawn. The empty image appears when the last row
                    // goes.
                    adapter.data.removeAt(adapterPosition)
                    adapter.notifyItemRemoved(adapterPosition)
                    if (adapter.data.isNullOrEmpty()) {
                        rv_message.hide()
                        iv_empty.show()
                    }
                }
            }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from a started activity reloads page 1, whatever the request or result code,
        // so changes made in the details screen show up.
        startPage = 1
        requestMessage(startPage)
    }

    /**
     * Opens the details screen with request code 101, passing the row's id under "noticeId".
     */
    private val mItemClickListener = OnItemClickListener { view, position ->
        startActivityForResult<MessageDetailsActivity>(101, "noticeId" to adapter.data[position].id)
    }
}
