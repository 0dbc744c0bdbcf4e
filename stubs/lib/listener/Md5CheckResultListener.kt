// Stand-in for UpdateAppUtils (packages update, model, listener), which no registry here serves: told
// whether a downloaded APK's MD5 matched (never here: the download is the system's).
package listener

interface Md5CheckResultListener {
    fun onResult(result: Boolean)
}
