/*
 * Holds the config fields that Gson fills from JSON keys of the same names. The companion object
 * hands out one instance, built on first use.
 */
package com.lanlatra.repository.bean

/**
 * The app's config, read once from res/raw/default_config (see [appConfig]).
 */
class AppConfig {
    var share_url: String = ""
    var popularizeDesc: String? = null
    var popularizeInfoList: List<PopularizeInfo>? = null
    var comment_enabled: Int = 0
    var show_detail_ad: Int = 0
    var ad_platform: String? = null

    /**
     * Any value other than 1, including the default 0, means off; the same holds for
     * show_detail_ad.
     */
    fun isCommentEnabled(): Boolean = comment_enabled == 1

    fun isShowDetailAd(): Boolean = show_detail_ad == 1

    fun getAdPlatform(): String? = ad_platform

    class PopularizeInfo {
        var title: String? = null
        var content: String? = null
    }

    companion object {
        /**
         * appConfig is read only on the first getAppConfig call; later calls return that same
         * object.
         */
        private val config: AppConfig by lazy { appConfig }

        @JvmStatic
        fun getAppConfig(): AppConfig = config
    }
}
