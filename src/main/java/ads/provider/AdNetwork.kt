/*
 * Pairs each ad channel with a numeric code and its AdProvider, and turns a code back into its
 * channel.
 */
package ads.provider

/**
 * 渠道管理，保存每家渠道对应的Provider
 *
 */
enum class AdNetwork constructor(private val code: Int, private val adProvider: AdProvider) {
    /**
     * Admob
     */
    ADMOB(0, AdmobAdProvider),
    /**
     * Facebook
     */
    FACEBOOK(1, FacebookAdProvider),

    ;
    /**
     *
     * 返回provider
     */
    fun getAdProvider(): AdProvider = adProvider

    /**
     * 返回对应渠道的code值
     * @return 返回各个渠道对应的code，每个渠道有对应的唯一code
     */
    fun getCode(): Int = code

    companion object AdNetworkCompanion {
        /**
         * 根据code返回对应的渠道
         *
         * @param networkCode 渠道code
         * @return 没有对应渠道时返回null
         */
        fun fromCode(networkCode: Int): AdNetwork? {
            // Linear scan in declaration order where the first match wins, so codes must stay
            // unique; an unknown code such as 5 gives null.
            return AdNetwork.values().find { networkCode == it.getCode() }
        }
    }


}
