package ads.manager.listener

/** The ad types under the names the screens import; they are the ones in ads.manager.model. */
typealias AdInfo = ads.manager.model.AdInfo
typealias AdListener2 = ads.manager.model.AdListener2
typealias NativeAdListener = ads.manager.model.AdListener2
typealias AdLoadListener = ads.manager.model.AdLoadListener
typealias AdInteractionListener = ads.manager.model.AdInteractionListener
