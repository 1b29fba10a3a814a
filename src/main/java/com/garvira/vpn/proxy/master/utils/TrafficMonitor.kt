package com.garvira.vpn.proxy.master.utils

import android.content.Context
import android.net.TrafficStats
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.R

/**
 * Shared through getOrCreateInstance, so the baselines, peak speed and running total persist
 * across callers.
 */
class TrafficMonitor {
    private var lastRxBytes: Long = 0
    private var lastTxBytes: Long = 0
    private var lastSampleTime: Long = 0
    private var baseRxBytes: Long = 0
    public var maxDownloadSpeed: Float = 0f
    public var totalTraffic: Float = 0F

    companion object {

        private var instance: TrafficMonitor? = null

        fun getOrCreateInstance(): TrafficMonitor {
            if (instance == null) {
                instance = TrafficMonitor()
            }
            return instance!!
        }
    }


    /**
     * Returns the total number of bytes received by the device, or 0 if
     * per-UID traffic statistics are not supported.
     */
    private fun getRxBytes(): Long {
        val app = AppContext.get()
        val appUid = app.applicationInfo.uid
        // The per-UID query only decides whether stats are supported; the count returned is the
        // device total.
        return if (TrafficStats.getUidRxBytes(appUid) == TrafficStats.UNSUPPORTED.toLong()) {
            0
        } else {
            TrafficStats.getTotalRxBytes()
        }
    }

    /**
     * Returns the total number of bytes sent by the device, or 0 if
     * per-UID traffic statistics are not supported.
     */
    private fun getTxBytes(): Long {
        val app = AppContext.get()
        val appUid = app.applicationInfo.uid
        return if (TrafficStats.getUidTxBytes(appUid) == TrafficStats.UNSUPPORTED.toLong()) {
            0
        } else TrafficStats.getTotalTxBytes()
    }

    /**
     * 获取当前接收到的字节与baseRxBytes(初始接收字节)的差.
     */
    val rxBytesSinceMark: Long
        get() {
            return try {
                // Bytes since the last markRxBaseline, or -1 if reading the counters throws, so
                // callers can tell a failure from zero.
                getRxBytes() - baseRxBytes
            } catch (e: Exception) {
                -1
            }

        }

    /**
     * 获取当前接收到的字节, baseRxBytes.
     */
    fun markRxBaseline() {
        try {
            baseRxBytes = getRxBytes()
            getTxBytes()
        } catch (e: Exception) {
        }

    }

    /**
     * 通过不断采样，计算下载和上传速度
     */
    fun sampleSpeeds(): Array<String> {
        var downloadSpeed: Float
        var uploadSpeed: Float
        try {
            val currRxBytes = getRxBytes()
            val currTxBytes = getTxBytes()
            val currSampleTime = System.currentTimeMillis()

            val rxBytesSinceLast = currRxBytes - lastRxBytes
            val txBytesSinceLast = currTxBytes - lastTxBytes
            // Bytes per second. Example: 2,048,000 bytes over 1000 ms gives 2,048,000 B/s. On the
            // first call lastSampleTime is 0, so the interval spans the whole epoch and the figure
            // comes out near zero. Two samples in one millisecond count as 1 ms apart, not 0 (NaN).
            val interval = (currSampleTime - lastSampleTime).coerceAtLeast(1)
            downloadSpeed = (1000 * rxBytesSinceLast).toFloat() / interval
            uploadSpeed = (1000 * txBytesSinceLast).toFloat() / interval
            // Adds the bytes moved since the last sample, whatever the sampling interval; the
            // first sample has no earlier counts to start from.
            if (lastSampleTime > 0) totalTraffic += (rxBytesSinceLast + txBytesSinceLast)
            lastSampleTime = currSampleTime
            lastRxBytes = currRxBytes
            lastTxBytes = currTxBytes

            // The peak is only raised here and never reset.
            if (downloadSpeed > maxDownloadSpeed) {
                maxDownloadSpeed = downloadSpeed
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            downloadSpeed = 0f
            uploadSpeed = 0f
        }

        var downloadValue = formatSpeed(null, downloadSpeed)
        var upValue = formatSpeed(null, uploadSpeed)

        return arrayOf(downloadValue, upValue)
    }

    fun formatTrafficSize(context: Context, value: Long): String {
        return when {
            // Uses 1024 divisors above 1 MiB; for example, 3,145,728 passes 3.0 to the MB string.
            value > 1024 * 1024 -> context.getString(R.string.speed_size_mb, value / 1024F / 1024F)
            else -> context.getString(R.string.speed_size_kb, value / 1024F)
        }
    }

    fun formatSpeed(context: Context?, downloadSpeed: Float): String {

        var downloadValue: String? = null
        // Switches to MB/s above 1,048,576 B/s, keeping the first 4 characters of the formatted
        // number.
        if (downloadSpeed > 1024 * 1024) {
            downloadValue = AppContext.get().getString(R.string.speed_length, downloadSpeed / (1024 * 1024))
            val value = downloadSpeed / (1024 * 1024)
            downloadValue = when {
                value >= 10 -> downloadValue.substring(0, 4)
                else -> downloadValue.substring(0, 4)
            }

            downloadValue += " MB/s"
        } else {
            downloadValue = AppContext.get().getString(R.string.speed_length, downloadSpeed / 1024f)
            val value = (downloadSpeed / 1024f).toInt()
            downloadValue = when {
                // Below 100 KB/s keeps 4 characters of the formatted number, up to 999 KB/s 3,
                // and the 4 digits of 1000 to 1024 KB/s.
                value < 100 -> downloadValue.substring(0, 4)
                value < 1000 -> downloadValue.substring(0, 3)
                else -> downloadValue.substring(0, 4)
            }

            downloadValue += " KB/s"
        }

        return AppContext.get().getString(R.string.speed_str_length, downloadValue)
    }
}
