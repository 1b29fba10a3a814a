/*
 * Masks its own rendered content to a shape whose bottom edge is a concave quadratic arc. draw
 * renders into an offscreen layer, then paints the path with DST_IN so only pixels inside the path
 * survive. onMeasure rebuilds the path from the new measured size before draw uses it.
 */
package com.garvira.vpn.proxy.master.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.garvira.vpn.proxy.master.R

class ArcView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val path: Path by lazy { Path() }
    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
    }
    private var arcHeight: Float = 0f

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView)
            arcHeight = typedArray.getDimension(R.styleable.ArcView_arcHeight, 0f)
            typedArray.recycle()
        }
    }

    override fun draw(canvas: Canvas) {
        // The separate layer keeps DST_IN from erasing pixels already drawn beneath this view.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.draw(canvas)
        canvas.drawPath(path, paint)
        canvas.restoreToCount(layer)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(0f, measuredHeight.toFloat())
        // The control point sits arcHeight above the bottom, so the curve rises by half that:
        // height 200 with arcHeight 40 gives a midpoint at y=180, and arcHeight 0 masks nothing.
        path.quadTo(measuredWidth / 2F, measuredHeight - arcHeight, measuredWidth.toFloat(), measuredHeight.toFloat())
        path.lineTo(measuredWidth.toFloat(), 0f)
        path.close()
    }

}
