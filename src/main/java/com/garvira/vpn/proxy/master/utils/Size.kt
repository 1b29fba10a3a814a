/*
 * Holds a mutable float width and height, both zero until set.
 */
package com.garvira.vpn.proxy.master.utils

class Size {
    var width: Float = 0f
    var height: Float = 0f

    override fun toString(): String {
        return "Size(width=" + this.width + ", height=" + this.height + ")"
    }
}
