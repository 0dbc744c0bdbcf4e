/*
 * Callback for clicks and long clicks on list rows, identified by position.
 */
package com.xs.wfm.ui.main;

interface RecycleViewItemListener {
    void onItemClick(int position);
    boolean onItemLongClick(int position);
}
