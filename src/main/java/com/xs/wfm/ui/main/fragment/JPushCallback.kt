/*
 * A callback with no arguments whose invoke does nothing.
 */
package com.xs.wfm.ui.main.fragment

@Suppress("CallbackName")
class JPushCallback : () -> Unit {

    override fun invoke() {
    }
}
