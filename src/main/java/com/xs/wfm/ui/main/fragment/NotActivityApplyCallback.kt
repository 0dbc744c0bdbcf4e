/*
 * Passed to tradeApply; invoking it calls getAct on listener.handler.outer.fragment.
 */
package com.xs.wfm.ui.main.fragment

class NotActivityApplyCallback(val listener: NotActivityApplyListener) : (() -> Unit){

    override fun invoke() {
        listener.handler.outer.fragment.getAct()
    }
}
