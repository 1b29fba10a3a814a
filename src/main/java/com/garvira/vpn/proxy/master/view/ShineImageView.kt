/*
 * Draws a moving shine effect: a 70dp-wide mask bitmap slides from left to right and the shine
 * bitmap is composited over it with DST_ATOP. Each frame of the animator calls invalidate, and
 * onDraw places the mask using the animator's current fraction. The view is a Runnable whose run
 * starts the animation, so callers can post it to a handler; stop removes pending posts from
 * AppContext.handler() and cancels the animator, and detaching from the window calls stop.
 */
package com.garvira.vpn.proxy.master.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.utils.AppSetup
import com.garvira.vpn.proxy.master.utils.BitmapUtils

@SuppressLint("AppCompatCustomView")
class ShineImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), Runnable {
    private val paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
    }
    private val animator = ValueAnimator.ofFloat(-0.1f, 1.0f).apply { addUpdateListener { invalidate() } }
    private var maskBitmap: Bitmap? = null
    private var sourceBitmap: Bitmap? = null

    init {
        // Uses a software layer so the xfermode blends against this view's own drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private fun getMaskBitmap(): Bitmap {
        if (maskBitmap == null) {
            // Loaded once at the height of the first draw and cached, so a later height change
            // does not reload it.
            maskBitmap = BitmapUtils.loadScaledBitmap(R.drawable.ic_shine_mask, AppSetup.dp(70f), height)
        }
        return maskBitmap!!
    }

    private fun getSourceBitmap(): Bitmap {
        if (sourceBitmap == null) {
            sourceBitmap = BitmapUtils.loadScaledBitmap(R.drawable.ic_shine, width, height)
        }
        return sourceBitmap!!
    }

    fun stop() {
        AppContext.handler().removeCallbacks(this)
        animator.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            val bitmap = getSourceBitmap()
            val maskBitmap = getMaskBitmap()
            // Uses animatedFraction, which runs from 0 to 1, not the animated value. With width
            // 300 and a 70-pixel mask, x = 370 * fraction - 70, so the mask goes from -70 (just
            // off the left edge) to 300 (just off the right).
            drawBitmap(maskBitmap, (width + maskBitmap.width) * animator.animatedFraction - maskBitmap.width, 0f, paint)
            // DST_ATOP gives the result the shine bitmap's alpha, so the mask shows only inside
            // the shine's shape.
            drawBitmap(bitmap, 0f, 0f, paint)
        }
    }

    override fun run() {
        animator.start()
    }


}
