/*
 * TextView that installs a do-nothing click listener at construction, so taps land on the view but
 * trigger no action.
 */
package com.garvira.vpn.proxy.master.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class AdSkipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    var canSkip = false

    init {
        setOnClickListener(NoOpClickListener.instance)
    }

    fun setEnableClickListener(listener: OnClickListener?) {
    }

    /**
     * Holds no state, so the one instance from the private constructor is shared by all views.
     */
    internal class NoOpClickListener private constructor() : OnClickListener {
        override fun onClick(v: View?) {}

        companion object {
            val instance: NoOpClickListener = NoOpClickListener()
        }
    }
}
