package ads.manager.registry

/** The registry's native item is the AdMob native ad of ads.manager.model. */
typealias NativeAdItem = ads.manager.model.NativeAdItem
