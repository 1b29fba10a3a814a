/*
 * Sizes the dots from a ViewPager's adapter and follows its page selection.
 */
package com.garvira.vpn.proxy.master.view.indicator

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The page dots under a ViewPager: one dot a page, the current page's highlighted. */
class DotIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SimpleIndicator(context, attrs) {

    fun setViewPager(viewPager: ViewPager) {
        // A pager without an adapter gives zero dots; the count is read only here.
        setCount(viewPager.adapter?.count ?: 0)
        setCurrent(viewPager.currentItem)
        // Each call adds another listener, so this should be called once per pager.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setCurrent(position)
            }
        })
    }
}
