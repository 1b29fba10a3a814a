/*
 * Exposes the fadeIn extension as ViewUtils.show(view), a plain object call.
 */
package com.ui

import android.view.View

object ViewUtils {
    /** Fades the view in. */
    fun show(view: View) = view.fadeIn()
}
