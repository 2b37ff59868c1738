/*
 * Creates ads on the main thread in a posted task, so listeners hear of them after the load call
 * returns. Each ad's close reaches onClose. The native variant returns a handle that destroys the
 * ads render created.
 */
package com.app.adv

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.app.basic.util.Releasable
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Loads ads through the ad SDK and, as the SDK does, hands each rendered view on later, on the main
 * thread; the SDK's close button reaches the listener's onClose.
 */
abstract class SdkAdLoader : AdLoader {
    /**
     * Bound to the main looper, so rendering and callbacks run on the main thread whatever thread
     * calls load.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun loadExpressAd(posId: String, count: Int, activity: Activity?, listener: AdLoader.ExpressAdListener) {
        render(posId, count, activity, listener)
    }

    override fun loadNativeAd(posId: String, count: Int, activity: Activity?, listener: AdLoader.ExpressAdListener): Releasable? {
        val ads = render(posId, count, activity, listener)
        // Destroys whatever ads the list holds when release runs.
        return Releasable { ads.forEach { it.destroy() } }
    }

    private fun render(posId: String, count: Int, activity: Activity?, listener: AdLoader.ExpressAdListener): List<TTNativeExpressAd> {
        // Returned before the posted task fills it, so callers read it later.
        val ads = ArrayList<TTNativeExpressAd>()
        main.post {
            // A null or finishing activity gives one onError("no activity", -1) and no ads. A
            // count of 0 gives neither ads nor an error.
            if (activity == null || activity.isFinishing) return@post listener.onError("no activity", -1)
            repeat(count) {
                val ad = TTNativeExpressAd(activity, posId).also { ads.add(it) }
                ad.setDislikeCallback { listener.onClose() }
                listener.onRenderSuccess(ad.expressAdView, ad, null, null)
            }
        }
        return ads
    }
}

/**
 * Chosen by AdFactory for any platform other than tt_feed and gdt_unified, null included. It loads
 * as SdkAdLoader does.
 */
class ExpressAdLoader : SdkAdLoader()

/**
 * Chosen for tt_feed; it loads as SdkAdLoader does.
 */
class FeedAdLoader : SdkAdLoader()

/**
 * Chosen for gdt_unified; it loads as SdkAdLoader does.
 */
class UnifiedAdLoader : SdkAdLoader()
