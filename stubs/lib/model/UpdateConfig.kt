// Stand-in for UpdateAppUtils (packages update, model, listener), which no registry here serves: how the
// update runs. Only force changes anything here (the download is the system's, see UpdateAppUtils).
package model

data class UpdateConfig(
    /** A forced update cannot be put off. */
    var force: Boolean = false,
    var needCheckMd5: Boolean = false,
    var showNotification: Boolean = true,
    var notifyImgRes: Int = 0,
    var apkSavePath: String = "",
    var apkSaveName: String = ""
)
