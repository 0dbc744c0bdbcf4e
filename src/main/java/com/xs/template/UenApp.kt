/*
 * Application base class that keeps itself in a static field and sets up networking from a
 * subclass-supplied HttpConfig. On start it also stores the client info and version strings in
 * AppConfig. Its companion keeps a stack of weak references to activities that callers push and
 * remove. Helpers on that stack find the top or a live activity and finish groups of activities.
 * exitApp clears the stored user fields and then kills the process.
 */
package com.xs.template

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.xs.template.config.AppConfig
import com.xs.template.config.HttpConfig
import com.xs.template.net.RetrofitManager

import java.lang.ref.WeakReference
import java.util.Stack
import java.util.concurrent.ConcurrentLinkedQueue

abstract class UenApp : Application() {

    /**
     * Read once in onCreate, which passes it to RetrofitManager.
     */
    abstract fun getHttpConfig(): HttpConfig
    companion object {
        const val TAG = "APP"

        /**
         * Reading application before attachBaseContext runs throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var app: UenApp

        private val urlStack = ConcurrentLinkedQueue<String>()
        fun getUrlStack() : ConcurrentLinkedQueue<String>{
            return urlStack
        }
        //Activity栈
        internal val activities = Stack<WeakReference<Activity>>()

        /**
         * 压栈
         */
        fun pushTask(task: WeakReference<Activity>) {
            activities.push(task)
        }

        /**
         * 从栈中移除
         */
        fun removeTask(task: WeakReference<Activity>) {
            // WeakReference uses identity equality, so only the same reference object that was
            // pushed is removed.
            activities.remove(task)
        }

        fun removeTask(taskIndex: Int) {
            // Index 0 is the oldest push. An index at or beyond the size is ignored.
            if (activities.size > taskIndex) {
                activities.removeAt(taskIndex)
            }
        }

        /**
         * 移除栈中所有的activity
         */
        fun removeAll() {
            val removes = mutableListOf<WeakReference<Activity>>()
            activities.forEach {
                // Finishing activities are left out, while cleared references are added. Finishing
                // a cleared reference does nothing because of the safe call.
                if (it?.get()?.isFinishing == false || it?.get() == null) {
                    removes.add(it)
                }
            }
            // Entries are only finished here and stay in the stack.
            removes.forEach {
                it?.get()?.finish()
            }
        }

        /**
         * 移除除栈顶的所有activity
         */
        fun removeToTop() {
            // Starting at size-2 skips the top entry. For example, size 3 visits indexes 1 and 0,
            // and a size under 2 visits nothing.
            val removes = mutableListOf<Int>()
            (activities.size - 2 downTo 0).forEach {
                if (activities[it]?.get()?.isFinishing == false) {
                    removes.add(it)
                }
            }

            removes.forEach {
                activities[it]?.get()?.finish()
            }
        }

        /**
         * 获取栈顶的task
         */
        fun getTopTask(): Activity? {
            // The empty check is needed because Stack.peek throws EmptyStackException on an empty
            // stack.
            return if (activities.isEmpty()) {
                null
            } else activities.peek()?.get()
        }

        /**
         * 获取栈顶的没有finish的 task
         */
        fun getTopTaskNoFinish(): Activity? {
            // Scans from the top down and returns the first activity that is not cleared,
            // finishing or destroyed.
            for (i in activities.size - 1 downTo 0) {
                activities[i]?.let {
                    if (activities[i].get() != null
                        && activities[i].get()?.isFinishing == false
                        && activities[i].get()?.isDestroyed == false
                    ) {
                        return activities[i].get()
                    }
                }
            }
            return null
        }

        /**
         * 是否存在 className 决定的activity
         */
        fun hasActivity(name: String): Boolean {
            for (i in activities.size - 1 downTo 0) {
                activities[i]?.let {
                    if (activities[i]?.get() != null
                        && activities[i].get()?.isFinishing == false
                        && activities[i].get()?.isDestroyed == false
                    ) {
                        // componentName.className is the fully qualified class name, so name must
                        // be qualified the same way.
                        if (activities[i]?.get()?.componentName?.className == name) {
                            return true
                        }
                    }
                }

            }
            return false
        }

        /**
         * 清理临时数据
         */
        fun cleanData() {
            AppConfig.accessToken = ""
            AppConfig.userName = ""
            AppConfig.userId = ""
            AppConfig.userPhone = ""
        }

        /**
         * 快速获取 application
         */
        val application: UenApp
            get() = app

        /**
         * 退出 app
         */
        fun exitApp() {
            //清除 App的数据
            cleanData()
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid())
        }

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // This runs before onCreate, so getAppVersion and the application getter can use app
        // there.
        app = this
    }

    private fun getAppVersion(): String {
        val pm: PackageManager = app.packageManager
        val packInfo = pm.getPackageInfo(app.packageName, 0)
        return packInfo.versionName
    }
    override fun onCreate() {
        super.onCreate()
        //服务器基础配置 retrofit/okhttp
        initHttpConfig(getHttpConfig())


        // The result has the form Android_<model>_<OS release>_<versionName>_WFM.
        AppConfig.clientInfo = "Android" + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + getAppVersion() + "_WFM"
        AppConfig.clientVersion =  getAppVersion()

    }

    private fun initHttpConfig(config: HttpConfig) {
        RetrofitManager.get().init(config)
    }
}
