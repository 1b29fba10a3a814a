/*
 * Clips everything the TextView draws, background included, to a rounded rectangle with 50-pixel
 * corner radii that covers the view's bounds. The path is created lazily and rebuilt in
 * onSizeChanged, so the clip follows the current size.
 */
package com.garvira.vpn.proxy.master.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {


    /**
     * If first used before layout, width and height are 0 and the path is empty until
     * onSizeChanged rebuilds it.
     */
    private val roundPath by lazy {
        Path().also {
            it.reset()
            it.addRoundRect(0.0f, 0.0f, width.toFloat(), height.toFloat(), 50.0f, 50.0f, Path.Direction.CW)
        }
    }

    override fun draw(canvas: Canvas?) {
        canvas?.clipPath(roundPath)
        super.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundPath.reset()
        roundPath.addRoundRect(0.0f, 0.0f, w.toFloat(), h.toFloat(), 50.0f, 50.0f, Path.Direction.CW)
    }

}
