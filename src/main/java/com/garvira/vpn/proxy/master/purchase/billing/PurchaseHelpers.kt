/*
 * Looks up a SKU in a nullable purchase list: a null list finds nothing, and the first matching
 * purchase wins.
 */
package com.garvira.vpn.proxy.master.purchase.billing

import com.android.billingclient.api.Purchase

fun List<Purchase>?.hasPurchase(sku: String) = this?.findPurchase(sku) != null

fun List<Purchase>?.findPurchase(sku: String): Purchase? {
    this?.let {
        for (purchase in it) {
            if (sku in purchase.skus) {
                return purchase
            }
        }
    }

    return null
}
