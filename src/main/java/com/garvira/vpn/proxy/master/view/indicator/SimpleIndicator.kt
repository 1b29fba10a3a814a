/*
 * Draws a horizontal row of dots, one for each entry in points, with the dot at currentIndex drawn
 * in a brown color and the rest in white. setCount rebuilds the list, with three dots by default,
 * and setCurrent picks the highlighted dot and redraws. onMeasure uses 300x300 as the desired
 * size, within the limits the parent sets. onSizeChanged stores the width and vertical center that
 * onDraw uses to center the group of dots.
 */
package com.garvira.vpn.proxy.master.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

@Suppress("unused")
open class SimpleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private var radius = 20.0f
    private var points = ArrayList<CirclePoint>()
    private var currentIndex = 0
    /**
     * Hides View's own width property; it holds the w from onSizeChanged and is 0 before the first
     * layout.
     */
    private var width: Int = 0
    private var measuredWidth = 300
    private var measuredHeight = 300
    /**
     * Set once from the starting radius of 20, which gives 80 pixels between dot centers.
     */
    private var spacing = 4f * radius
    private var centerY = measuredHeight / 2
    private var centerX = measuredWidth / 2
    init {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        setCount(3)
    }

    /**
     * AT_MOST caps the desired size, EXACTLY takes the parent's size, and UNSPECIFIED keeps the
     * desired size; for example, desired 300 under AT_MOST 200 gives 200.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        var result: Int
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.AT_MOST -> result = min(desiredSize, specSize)
            MeasureSpec.EXACTLY -> result = specSize
            else -> result = desiredSize
        }
        return result
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        for (i in 0 until points.size) {
            if (i == 0) {
                // Translations add up on the canvas, so the first one moves to the first dot's
                // center and later ones step by spacing. For width 300, three dots and spacing 80,
                // the first shift is (300 - 160) / 2 = 70, so the centers land at 70, 150 and 230.
                canvas?.translate((width - (points.size - 1) * spacing) / 2, 0f)
            } else {
                canvas?.translate(spacing, 0f)
            }

            // currentIndex is not range-checked; an index outside 0 until size leaves every dot
            // white.
            if (i == currentIndex) {
                paint.color = Color.parseColor("#8C6208")
            } else {

                paint.color = Color.WHITE
            }

            canvas?.drawCircle(0f, centerY.toFloat(), radius, paint)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measureDimension(measuredWidth, widthMeasureSpec)
        val height = measureDimension(measuredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        centerY = h / 2
        centerX = w / 2
    }


    fun setCurrent(index: Int) {
        currentIndex = index
        invalidate()
    }

    fun setCount(count: Int) {
        points.clear()
        for (index in 0 until count) {
            points.add(CirclePoint(radius, index == 0))
        }
    }

    data class CirclePoint(var radius: Float, var isSelected: Boolean)


}
