/*
 * Click callback that passes an owning object, such as ConfirmDialog, along with the clicked View.
 */
package com.garvira.vpn.proxy.master.view

import android.view.View

interface ViewClickListener<T> {
    fun onClick(t:T,view: View)
}
