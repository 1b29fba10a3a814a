/*
 * Visibility helpers for views. visible and gone switch at once; fadeIn and fadeOut animate alpha
 * over FADE_MS, 300 ms.
 */
package com.ui

import android.view.View

private const val FADE_MS = 300L

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Visible and opaque at once. */
fun View.show() {
    // Cancel first: a cancelled fadeOut never runs its end action, so it cannot later set GONE
    // over this.
    animate().cancel()
    alpha = 1f
    visibility = View.VISIBLE
}

/** Fades out, then GONE, then onEnd. */
fun View.hide(onEnd: () -> Unit = {}) = fadeOut(onEnd)

fun View.fadeIn() {
    animate().cancel()
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(FADE_MS)
}

/** Fades out, then GONE, then onEnd. */
fun View.fadeOut(onEnd: (() -> Unit)? = null) {
    // A later fadeIn or show cancels this fade, and then neither GONE nor onEnd happens.
    animate().cancel()
    animate().alpha(0f).setDuration(FADE_MS).withEndAction {
        visibility = View.GONE
        onEnd?.invoke()
    }
}
