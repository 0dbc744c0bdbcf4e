// Stand-in for UltimateBarX (com.zackratos.ultimatebarx), which no registry here serves: how one
// system bar is drawn.
package com.zackratos.ultimatebarx.ultimatebarx.bean

import androidx.annotation.ColorRes

class BarConfig {
    /** Whether the content stays clear of the bar (true) or is drawn beneath it. */
    var fitWindow = true
    /** The bar colour; null leaves it as the theme has it. */
    var colorRes: Int? = null
    var transparent = false
    /** Light bar: dark icons on it. */
    var light = false

    fun fitWindow(fitWindow: Boolean) = apply { this.fitWindow = fitWindow }

    fun colorRes(@ColorRes colorRes: Int) = apply { this.colorRes = colorRes; transparent = false }

    fun light(light: Boolean) = apply { this.light = light }

    internal fun copy() = BarConfig().also { it.fitWindow = fitWindow; it.colorRes = colorRes; it.transparent = transparent; it.light = light }

    companion object {
        @JvmStatic
        fun newInstance() = BarConfig()
    }
}
