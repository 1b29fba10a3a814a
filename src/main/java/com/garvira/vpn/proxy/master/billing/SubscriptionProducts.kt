/*
 * Lists the VIP subscription product IDs as a fixed list of five strings, built anew on each call.
 */
package com.garvira.vpn.proxy.master.billing

class SubscriptionProducts {
    companion object {

        /**
         * Returns the VIP product IDs
         */
        fun getVipProductIds(): List<String> {
            return listOf(
                "vip",
                "vip_monthly_notrail",
                "vip_monthly",
                "vip_annual_notrail",
                "vip_annual_trail3"
            )
        }
    }
}
