/*
 * Shows a short toast through the application context.
 */
package com.garvira.vpn.proxy.master.utils

import android.widget.Toast
import com.garvira.commonlibrary.AppContext

object ToastUtils {
    fun show(msg: String) = Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show()
}
