/*
 * Shared no-op () -> Unit for callers that need a callback but have nothing to do.
 */
package com.xs.wfm.ui.agent.company

object RequestEmptyAction: () -> Unit{
    override fun invoke() {

    }
}
