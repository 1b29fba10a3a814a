/*
 * Measures whole time units elapsed since the stored connection start, and restarts that
 * measurement.
 */
package com.garvira.vpn.proxy.master.v.b

import com.garvira.vpn.proxy.master.utils.AppPrefs
import java.util.concurrent.TimeUnit

class ConnectTimer {


    /**
     * vpn的连接计时器
     */
    companion object {


        /**
         * 获取与目标时间的时间差
         */
        fun elapsedTime(unit: TimeUnit = TimeUnit.DAYS): Long {
            // Integer division truncates, so 36 hours elapsed gives 1 with the default DAYS.
            return (System.currentTimeMillis() - AppPrefs.getConnectedTime()) / unit.toMillis(1)
        }

        /**
         * 重置计时器
         */
        fun reset() {
            AppPrefs.resetConnectedTime()
        }


    }
}
