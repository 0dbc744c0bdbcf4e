// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves
// (2.x moved to another package): a layout around one scrolling child. Pulling down when the child
// is at its top refreshes, pulling up when it is at its end loads more (also autoRefresh() and
// autoLoadMore()); the listener runs and the state holds until finishRefresh/finishLoadMore.
// No header or footer is drawn; the child follows the finger while pulled.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.math.abs

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    /** Off until a load-more listener is set, unless set by hand first (as 1.x does). */
    private var enableLoadMore = false
    private var loadMoreSetByHand = false
    private var refreshing = false
    private var loading = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val trigger = 60 * resources.displayMetrics.density
    private var downY = 0f

    fun setOnRefreshListener(listener: OnRefreshListener?) = apply { refreshListener = listener }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) = apply {
        loadMoreListener = listener
        if (!loadMoreSetByHand) enableLoadMore = listener != null
    }

    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }

    fun setEnableLoadMore(enabled: Boolean) = apply {
        loadMoreSetByHand = true
        enableLoadMore = enabled
    }

    /** Starts a refresh as a pull would; false when refreshing is off or busy. */
    fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing || loading) return false
        refreshing = true
        refreshListener?.onRefresh(this)
        return true
    }

    /** Starts loading more as a pull would; false when loading more is off or busy. */
    fun autoLoadMore(): Boolean {
        if (!enableLoadMore || refreshing || loading) return false
        loading = true
        loadMoreListener?.onLoadMore(this)
        return true
    }

    fun finishRefresh(success: Boolean = true): SmartRefreshLayout = apply { refreshing = false }

    override fun finishLoadMore(): SmartRefreshLayout = finishLoadMore(true)

    fun finishLoadMore(success: Boolean): SmartRefreshLayout = apply { loading = false }

    private fun canPull(dy: Float): Boolean {
        val child = getChildAt(0) ?: return false
        if (refreshing || loading) return false
        return if (dy > 0) enableRefresh && !child.canScrollVertically(-1) else enableLoadMore && !child.canScrollVertically(1)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                if (abs(dy) > touchSlop && canPull(dy)) return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> getChildAt(0)?.translationY = (dy / 2).coerceIn(-trigger, trigger)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                getChildAt(0)?.translationY = 0f
                if (ev.actionMasked == MotionEvent.ACTION_UP && abs(dy) / 2 >= trigger) {
                    if (dy > 0) autoRefresh() else autoLoadMore()
                }
            }
        }
        return true
    }
}
