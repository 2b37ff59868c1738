package com.app.adv

/**
 * Chooses the ad loader for a platform named in the app config: "tt_feed", "gdt_unified", or
 * else express ads.
 */
class AdFactory private constructor(private val platform: String?) {
    /**
     * Null or any other name falls back to ExpressAdLoader.
     */
    fun createAdLoader(): AdLoader = when (platform) {
        "tt_feed" -> FeedAdLoader()
        "gdt_unified" -> UnifiedAdLoader()
        else -> ExpressAdLoader()
    }

    companion object {
        fun of(platform: String?) = AdFactory(platform)
    }
}
