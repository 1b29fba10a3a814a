package com.garvira.vpn.proxy.master.utils

/**
 * Mutable width and height pair; both start at 0 until set.
 */
class Size {
    private var width: Float = 0.toFloat()
    private var height: Float = 0.toFloat()

    fun getHeight(): Float {
        return this.height
    }

    fun getWidth(): Float {
        return this.width
    }

    override fun toString(): String {
        return "Size(width=" + this.width + ", height=" + this.height + ")"
    }

    fun setHeight(value: Float) {
        this.height = value
    }

    fun setWidth(value: Float) {
        this.width = value
    }
}
