// Stand-in for UpdateAppUtils (packages update, model, listener), which no registry here serves: how the
// update dialog looks.
package model

data class UiConfig(
    /** "CUSTOM" shows customLayoutId; anything else a plain dialog. */
    var uiType: String = "SIMPLE",
    var customLayoutId: Int? = null,
    var updateBtnText: CharSequence = "立即更新",
    var cancelBtnText: CharSequence = "暂不更新"
)
