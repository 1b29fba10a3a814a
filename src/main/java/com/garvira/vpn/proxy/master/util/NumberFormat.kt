/*
 * Divides the value by 1000 and rounds half up to at most digit decimals. For example, 1250
 * becomes 1.25, which becomes "1.3" with one digit, and 2000 becomes "2", which is 2.0. US symbols
 * keep the dot as the decimal separator so that toFloat can parse the result.
 */
package com.garvira.vpn.proxy.master.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun formatFloat(value: Long, digit: Int = 1): Float {
    val decimalFormat = DecimalFormat("#.${"#".repeat(digit)}", DecimalFormatSymbols(Locale.US))
    decimalFormat.roundingMode = RoundingMode.HALF_UP
    return decimalFormat.format(value / 1000f).toFloat()
}
