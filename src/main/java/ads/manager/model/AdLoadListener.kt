/*
 * Each default forwards down the chain, and the chain ends in the three-argument onAdFailed, which
 * does nothing. Overriding one link stops every link after it from running.
 */
package ads.manager.model

/**
 * Load results for one page type. Only onAdLoaded must be written; a failure reported under any
 * name reaches onLoadFailed, then onAdLoadFailed, then onAdFailed(pageType, errorCode, errorMsg).
 */
interface AdLoadListener {
    fun onAdLoaded(pageType: Int, adInfo: AdInfo)

    fun onLoadFailed(pageType: Int, errorCode: Int, errorMsg: String = "") = onAdLoadFailed(pageType, errorCode, errorMsg)

    fun onAdLoadFailed(pageType: Int, errorCode: Int, errorMsg: String) = onAdFailed(pageType, errorCode, errorMsg)

    fun onAdFailed(pageType: Int, errorCode: Int, errorMsg: String) {}

    /**
     * AdmobAdProvider reports all of its failures, including its own -1 and -2, through this form,
     * so they arrive with an empty message.
     */
    fun onAdFailed(pageType: Int, errorCode: Int) = onLoadFailed(pageType, errorCode, "")
}
