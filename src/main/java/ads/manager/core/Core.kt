package ads.manager.core

/** The ad types under the names the screens import; they are the ones in ads.manager.model. */
typealias AdInfo = ads.manager.model.AdInfo
typealias AdListener2 = ads.manager.model.AdListener2
typealias AdInteractionListener = ads.manager.model.AdInteractionListener
typealias AdTypeFormatter = ads.manager.model.AdTypeFormatter
