/*
 * Shows a blocking update dialog built from the stored update info and ends the process on the
 * shown exits. If no update info is stored, the activity finishes at once, and the overridden
 * finish exits the process. The secondary button carries okText: it opens the update target in
 * Google Play or a browser, cancels the dialog, sends a click event, then closes every activity
 * and kills the process. A show event is sent just before the dialog appears, and cancelling the
 * dialog also ends the process.
 */
package com.garvira.vpn.proxy.master.activities

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.view.View
import com.garvira.android.utils.ActivityStack
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.garvira.vpn.proxy.master.utils.BrowserUtils
import com.garvira.vpn.proxy.master.view.ConfirmDialog
import com.garvira.vpn.proxy.master.view.ViewClickListener
import com.garvira.commonlibrary.event.EventCreator
import com.garvira.vpn.proxy.master.analysis.event.UpdateClickEvent
import com.garvira.vpn.proxy.master.analysis.event.UpdateShowEvent

/**
 * 强制更新界面
 */
class ForcedUpdateActivity : CompatStatusBarActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forced_update)

        val versionInfo = AppPrefs.getUpdateVersion()
        if (versionInfo == null) {
            finish()
            return
        }

        // Declared before the builder so the click listener can refer to it; it is assigned at
        // build time, before any click can occur.
        var dialog: ConfirmDialog? = null
        val builder = ConfirmDialog.Builder()
        builder.setTitle(versionInfo.updateTitle)
        builder.setDesc(versionInfo.updateContent)
        builder.setSecondaryText(versionInfo.okText)
        builder.setPrimaryText(versionInfo.cancelText)
        builder.setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
            override fun onClick(clickedDialog: ConfirmDialog, view: View) {
                // isGpLink selects whether updateUrl is opened in Google Play or as a plain web
                // page.
                if (versionInfo.isGpLink) {
                    BrowserUtils.openGooglePlay(this@ForcedUpdateActivity, versionInfo.updateUrl)
                } else {
                    BrowserUtils.openUrl(this@ForcedUpdateActivity, versionInfo.updateUrl)
                }

                dialog!!.cancel()

                // 点击升级
                val event = EventCreator.createEvent(UpdateClickEvent::class.java)
                event.fillUpdateClickParams(versionInfo.forceUpdate)
                event.send()

                // All activities are closed before the process is killed, so none is left to be
                // restored.
                ActivityStack.finishAll()
                Process.killProcess(Process.myPid())
            }
        })
        dialog = builder.build(this)

        // Touching outside cannot dismiss the dialog, so the only exits are its buttons or a
        // cancel.
        dialog.setCancelableOnTouchOutside(false)
        dialog.setOnCancelListener(CancelListener())

        if (!isFinishing) {
            // 强制升级展示
            val event = EventCreator.createEvent(UpdateShowEvent::class.java)
            event.fillUpdateShowParams(versionInfo.forceUpdate)
            event.send()

            dialog.show()
        }
    }

    /**
     * Every finish, including the early return when no update info is stored, also ends the
     * process with status 0.
     */
    override fun finish() {
        super.finish()
        System.exit(0)
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    private class CancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
            ActivityStack.finishAll()
            Process.killProcess(Process.myPid())
        }
    }

}
