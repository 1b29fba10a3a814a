/*
 * Five-star rating widget with two behaviors sharing the star images. A click lights every star up
 * to the tapped one, scales that star once and reports the count to the listener. Calling
 * animateStar() with no argument instead runs an intro that lights and scales the stars one by one
 * from first to fifth, each animation's end starting the next. cancelAnimations, called on every
 * click, detaches those end listeners so a click halts the intro.
 */
package com.garvira.vpn.proxy.master.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.garvira.vpn.proxy.master.R
import java.util.Stack

class RateStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var translateXAnimator: ObjectAnimator? = null
    private var translateYAnimator: ObjectAnimator? = null
    /**
     * Pushed fifth to first so pops yield stars one to five in order; only the intro pops it.
     */
    private val starStack = Stack<ImageView>()
    /**
     * Fixed left-to-right order used for indexing in setStarImages.
     */
    private val starList = ArrayList<ImageView>()
    private val star1: ImageView
    private val star2: ImageView
    private val star3: ImageView
    private val star4: ImageView
    private val star5: ImageView
    private val redPoint: ImageView
    private var rateListener: OnRateListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_star_rate, this)
        star1 = findViewById(R.id.iv_score1)
        star2 = findViewById(R.id.iv_score2)
        star3 = findViewById(R.id.iv_score3)
        star4 = findViewById(R.id.iv_score4)
        star5 = findViewById(R.id.iv_score5)
        redPoint = findViewById(R.id.red_point)
        star1.setOnClickListener(this)
        star2.setOnClickListener(this)
        star3.setOnClickListener(this)
        star4.setOnClickListener(this)
        star5.setOnClickListener(this)

        resetStacks()
    }

    private fun resetStacks() {
        starStack.clear()
        starStack.push(star5)
        starStack.push(star4)
        starStack.push(star3)
        starStack.push(star2)
        starStack.push(star1)

        starList.clear()
        starList.add(star1)
        starList.add(star2)
        starList.add(star3)
        starList.add(star4)
        starList.add(star5)
    }

    override fun onClick(v: View?) {
        // Cancelling first stops the intro from overwriting the images set below.
        cancelAnimations()
        when {
            v?.id == R.id.iv_score1 -> {
                setStarImages(1)
                animateStar(star1)
                rateListener?.onRate(1)
            }
            v?.id == R.id.iv_score2 -> {
                setStarImages(2)
                animateStar(star2)
                rateListener?.onRate(2)
            }
            v?.id == R.id.iv_score3 -> {
                setStarImages(3)
                animateStar(star3)
                rateListener?.onRate(3)
            }
            v?.id == R.id.iv_score4 -> {
                setStarImages(4)
                animateStar(star4)
                rateListener?.onRate(4)
            }
            v?.id == R.id.iv_score5 -> {
                setStarImages(5)
                animateStar(star5)
                rateListener?.onRate(5)
            }
        }
    }

    fun setOnRateListener(listener: OnRateListener) {
        rateListener = listener
    }

    fun animateStar(target: ImageView? = null) {
        // An empty stack means the intro has shown all five stars: all go back to inactive and
        // both collections are refilled, so the intro can run again.
        if (starStack.isEmpty()) {
            setStarImages(0)
            resetStacks()
            return
        }
        // A clicked star is animated without popping, so an interrupted intro keeps its place in
        // the stack.
        val starView = target ?: starStack.pop()
        starView.setImageResource(R.drawable.ic_star_icon_rate_active)
        val scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scale_rate)
        scaleAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // Click animations stop here; only the intro chains to the next star.
                if (target != null) return
                animateStar()
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
        starView.startAnimation(scaleAnim)
    }

    fun cancelAnimations() {
        // Without its end listener the intro stops at the star it is on.
        starList.forEach { it.animation?.setAnimationListener(null) }
        translateXAnimator?.cancel()
        translateYAnimator?.cancel()
        // Nothing in this class makes the red point visible again.
        redPoint.visibility = View.GONE
    }

    /**
     * Lights the first starCount stars and dims the rest: 3 lights indices 0 to 2, zero or less
     * dims all, and 5 or more lights all.
     */
    private fun setStarImages(starCount: Int) {
        if (starCount <= 0) {
            for (star in starList) {
                star.setImageResource(R.drawable.ic_star_icon_rate)
            }
            return
        }
        for (index in starList.indices) {
            if (index < starCount) {
                starList[index].setImageResource(R.drawable.ic_star_icon_rate_active)
            } else {
                starList[index].setImageResource(R.drawable.ic_star_icon_rate)
            }
        }
    }

    interface OnRateListener {
        fun onRate(rateCount: Int)
    }
}
