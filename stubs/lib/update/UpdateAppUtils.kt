// Stand-in for UpdateAppUtils (packages update, model, listener), which no registry here serves.
// As with the library, init(context) must be called first (in Application.onCreate). update() shows
// the dialog over the activity in front: the custom layout when UiConfig asks for it, with the
// views named tv_update_title, tv_update_content, btn_update_sure and btn_update_cancel (each
// optional), else a plain dialog. Update hands the APK URL to the system (ACTION_VIEW) instead of
// downloading it; cancel, or back, puts the update off and tells the UpdateCancelListener. A forced
// update has no cancel.
package update

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import listener.Md5CheckResultListener
import listener.UpdateCancelListener
import model.UiConfig
import model.UpdateConfig
import java.lang.ref.WeakReference

object UpdateAppUtils {
    private var application: Application? = null
    private var front: WeakReference<Activity>? = null

    private var apkUrl = ""
    private var title: CharSequence = ""
    private var content: CharSequence = ""
    private var updateConfig = UpdateConfig()
    private var uiConfig = UiConfig()
    private var cancelListener: UpdateCancelListener? = null
    private var md5Listener: Md5CheckResultListener? = null

    /** Remembers the application and follows which activity is in front (again for a new application). */
    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext as Application
        if (application === app) return
        application = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { front = WeakReference(activity) }
            override fun onActivityPaused(activity: Activity) { if (front?.get() === activity) front = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @JvmStatic
    fun getInstance() = this

    fun apkUrl(apkUrl: String) = apply { this.apkUrl = apkUrl }
    fun updateTitle(title: CharSequence) = apply { this.title = title }
    fun updateContent(content: CharSequence) = apply { this.content = content }
    fun updateConfig(config: UpdateConfig) = apply { updateConfig = config }
    fun uiConfig(config: UiConfig) = apply { uiConfig = config }
    fun setUpdateCancelListener(listener: UpdateCancelListener?) = apply { cancelListener = listener }
    fun setMd5CheckResultListener(listener: Md5CheckResultListener?) = apply { md5Listener = listener }

    @JvmStatic
    fun clearListener() {
        cancelListener = null
        md5Listener = null
    }

    fun update() {
        checkNotNull(application) { "UpdateAppUtils.init(context) has not been called" }
        val activity = front?.get()
        if (activity == null || activity.isFinishing) {
            Log.w("UpdateAppUtils", "no activity in front to show the update dialog over")
            return
        }
        val force = updateConfig.force
        val layoutId = uiConfig.customLayoutId
        val dialog: Dialog
        if (uiConfig.uiType == "CUSTOM" && layoutId != null) {
            dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val view = LayoutInflater.from(activity).inflate(layoutId, null)
            fun find(name: String): View? = activity.resources.getIdentifier(name, "id", activity.packageName)
                .let { if (it == 0) null else view.findViewById<View>(it) }
            (find("tv_update_title") as? TextView)?.text = title
            (find("tv_update_content") as? TextView)?.text = content
            find("btn_update_sure")?.let {
                (it as? TextView)?.text = uiConfig.updateBtnText
                it.setOnClickListener { onUpdate(activity, dialog, force) }
            }
            find("btn_update_cancel")?.let {
                (it as? TextView)?.text = uiConfig.cancelBtnText
                it.visibility = if (force) View.GONE else View.VISIBLE
                it.setOnClickListener { dialog.cancel() }
            }
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(uiConfig.updateBtnText, null)
            if (!force) builder.setNegativeButton(uiConfig.cancelBtnText) { d, _ -> d.cancel() }
            dialog = builder.create()
        }
        dialog.setCancelable(!force)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { cancelListener?.onCancelUpdate() }
        dialog.show()
        // the plain dialog's update button is only there once shown; it must not close a forced one
        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { onUpdate(activity, dialog, force) }
    }

    private fun onUpdate(activity: Activity, dialog: Dialog, force: Boolean) {
        if (apkUrl.isNotBlank()) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)))
            } catch (e: Exception) {
                Log.w("UpdateAppUtils", "no app to fetch $apkUrl", e)
            }
        }
        if (!force) dialog.dismiss()
    }
}
