// Stand-in for UpdateAppUtils (packages update, model, listener), which no registry here serves: told when
// the user puts the update off.
package listener

interface UpdateCancelListener {
    fun onCancelUpdate()
}
