/*
 * Shows a themed dialog with a title, a message and two text buttons, built only through the
 * nested Builder because the constructor is private. Builder.build creates the AppCompatDialog,
 * finds the four views in its decor view, fills in the texts and wires the click listeners, so
 * alertDialog is set before show, cancel or the setters can run. Each click hands the
 * ConfirmDialog itself to the listener, so the listener can close it with cancel. An empty primary
 * text hides the primary button, while the secondary button is always given its text and click
 * handler.
 */
package com.garvira.vpn.proxy.master.view

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.garvira.vpn.proxy.master.R

class ConfirmDialog private constructor() {
    private lateinit var alertDialog: AppCompatDialog
    private var messageView: TextView? = null
    private var titleView: TextView? = null
    private var primaryButton: TextView? = null
    private var secondaryButton: TextView? = null

    /**
     * Checks initialisation first so it returns false instead of throwing when alertDialog was
     * never assigned.
     */
    fun isShowing(): Boolean = ::alertDialog.isInitialized && alertDialog.isShowing

    fun show() = alertDialog.show()

    private fun createDialog(context: Context) {
        alertDialog = AppCompatDialog(context, R.style.ThemeDialog)
        alertDialog.setContentView(R.layout.dialog_confirm)
        // If the dialog has no window, all four view fields stay null and the null-safe calls in
        // build simply skip them.
        val decorView: View? = alertDialog.window?.decorView

        secondaryButton = decorView?.findViewById(R.id.cancel)
        primaryButton = decorView?.findViewById(R.id.confirm)
        titleView = decorView?.findViewById(R.id.title)
        messageView = decorView?.findViewById(R.id.message)

    }

    fun cancel() = alertDialog.cancel()

    fun setCancelableOnTouchOutside(yes: Boolean) {
        alertDialog.setCanceledOnTouchOutside(yes)
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        alertDialog.setOnCancelListener(listener)
    }

    class Builder {
        private var title: String = ""
        private var desc: String = ""
        private var secondaryText: String = ""
        private var primaryText: String = ""
        private var primaryListener: ViewClickListener<ConfirmDialog>? = null
        private var secondaryListener: ViewClickListener<ConfirmDialog>? = null

        fun setDesc(desc: String) = apply {
            this.desc = desc
        }

        fun setTitle(title: String) = apply {
            this.title = title
        }

        fun setPrimaryText(text: String) = apply {
            primaryText = text
        }

        fun setSecondaryText(text: String) = apply {
            secondaryText = text
        }

        fun setPrimaryListener(listener: ViewClickListener<ConfirmDialog>) = apply {
            primaryListener = listener
        }

        fun setSecondaryListener(listener: ViewClickListener<ConfirmDialog>) = apply {
            secondaryListener = listener
        }

        fun build(context: Context): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.createDialog(context)
            dialog.titleView?.text = title
            dialog.messageView?.text = desc
            dialog.secondaryButton?.text = secondaryText
            // With no secondary listener the click does nothing, and the dialog does not close by
            // itself.
            dialog.secondaryButton?.setOnClickListener {
                secondaryListener?.onClick(dialog, it)
            }
            // The default primaryText is empty, so unless setPrimaryText got a non-empty string
            // the primary button is set to GONE and never wired.
            if (!TextUtils.isEmpty(primaryText)) {
                dialog.primaryButton?.text = primaryText
                dialog.primaryButton?.setOnClickListener {
                    primaryListener?.onClick(dialog, it)
                }
            } else {
                dialog.primaryButton?.visibility = View.GONE
            }
            return dialog
        }
    }


}
