/*
 * Gives every screen a shared frame: a base layout with a title bar and a content slot into which
 * the subclass's own layout is inflated. onCreate registers with the default EventBus, records a
 * weak reference in the app's task list, builds the frame, then calls initView and initData.
 * onDestroy undoes the registration and the task entry. Title-bar helpers act on views of the base
 * layout, so they work only after onCreate has set it.
 */
package com.xs.template.base

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.xs.template.R
import com.xs.template.UenApp
import com.xs.template.bean.CommonBusEvent
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class UenBaseActivity : BaseActivity() {
    /**
     * Kept so onDestroy passes removeTask the same reference object that onCreate pushed.
     */
    private lateinit var weakActivity: WeakReference<Activity>
    private var loadingCount = 0
    /**
     * Inflated without a parent, so the layout's root layout_ attributes are not applied; addView
     * then gives it the FrameLayout's default parameters.
     */
    private fun getContentView(): View? {
        return LayoutInflater.from(this).inflate(bindLayout(), null)
    }

    companion object {
        val TAG by lazy {
            UenBaseActivity.javaClass.name
        }
    }

    /**
     * 绑定布局
     */
    abstract fun bindLayout(): Int

    /**
     * 初始化 view
     */
    abstract fun initView()

    /**
     * 初始化 数据
     */
    open fun initData() {
    }

    /**
     * 绑定点击事件
     */
    open fun rig(view: View) {}


    open fun back(view: View) {
        finish()
    }

    fun hideTitle() {
        findViewById<View>(R.id.title_bar_layout).hide()
    }

    fun setTopBarColor(color: Int) {
        findViewById<View>(R.id.title_bar_layout).setBackgroundColor(color)
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.tv_center_common_title).text = text
    }

    fun setLeftTitleImage(resId: Int) {
        findViewById<ImageView>(R.id.iv_left_common_title).setImageResource(resId)
    }

    fun setRightTitleText(text: String) {
        findViewById<TextView>(R.id.tv_center_right_title).show()
        findViewById<TextView>(R.id.tv_center_right_title).text = text
    }

    fun setRightTitleImage(resId: Int) {
        findViewById<ImageView>(R.id.iv_center_right_title).show()
        findViewById<ImageView>(R.id.iv_center_right_title).setImageResource(resId)
    }

    fun setRightTitleColor(color: Int) {
        findViewById<TextView>(R.id.tv_center_right_title).show()
        findViewById<TextView>(R.id.tv_center_right_title).setTextColor(color)
    }

    fun setRightClick(method: () -> Unit) {
        findViewById<TextView>(R.id.tv_center_right_title).click {
            method()
        }
    }

    fun setRightImageClick(method: () -> Unit) {
        findViewById<ImageView>(R.id.iv_center_right_title).click {
            method()
        }
    }

    fun showLoading(content: String = "") {
        // The loading view appears only while the window's decor view is visible; subclasses
        // override showLoadingView and closeLoadingView, whose base versions do nothing.
        if (window.decorView.visibility == View.VISIBLE) {
            showLoadingView()
        }
    }

    open fun showLoadingView() {
    }

    fun closeLoading() {
        closeLoadingView()
    }

    open fun closeLoadingView() {
    }

    /**
     * The counter is only stored here; nothing in this class increments or resets it, so its
     * meaning is left to callers.
     */
    fun getLoadingCount() = loadingCount

    fun setLoadingCount(loadingCount: Int) {
        this.loadingCount = loadingCount
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects registration of a class with no @Subscribe methods; onMessageEvent
        // satisfies that even with an empty body.
        EventBus.getDefault().register(this)
        weakActivity = WeakReference<Activity>(this)
        UenApp.pushTask(weakActivity)
        setContentView(R.layout.activity_base)
        val view = getContentView()
        if (view != null) {
            val flContainer = findViewById<FrameLayout>(R.id.fl_content_base_ui)
            if (flContainer != null) {
                flContainer.addView(view)
                // initView runs only after the subclass layout is attached, so its findViewById
                // calls see both the frame and the inflated views; if the container is missing,
                // initView is skipped while initData still runs.
                initView()
            }
        }
        initData()
    }

    public override fun onResume() {
        super.onResume()

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CommonBusEvent) {

    }


    public override fun onDestroy() {
        super.onDestroy()
        // Undoes both onCreate registrations so neither the bus nor the task list keeps reaching
        // this instance.
        EventBus.getDefault().unregister(this)
        UenApp.removeTask(weakActivity)
    }

    /**
     * 是否需要静止页面
     */
    override fun stopAnim(): Boolean = false

    override fun getResources(): Resources {
        return super.getResources()
    }
}
