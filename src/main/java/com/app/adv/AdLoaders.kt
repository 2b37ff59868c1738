package com.app.adv

import android.app.Activity
import com.app.basic.util.Releasable
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Loads ads through the ad SDK and hands each rendered view on; the SDK's close button reaches
 * the listener's onClose.
 */
abstract class SdkAdLoader : AdLoader {
    override fun loadExpressAd(posId: String, count: Int, activity: Activity?, listener: AdLoader.ExpressAdListener) {
        render(posId, count, activity, listener)
    }

    override fun loadNativeAd(posId: String, count: Int, activity: Activity?, listener: AdLoader.ExpressAdListener): Releasable? {
        val ads = render(posId, count, activity, listener)
        return Releasable { ads.forEach { it.destroy() } }
    }

    private fun render(posId: String, count: Int, activity: Activity?, listener: AdLoader.ExpressAdListener): List<TTNativeExpressAd> {
        if (activity == null) {
            listener.onError("no activity", -1)
            return emptyList()
        }
        return List(count) {
            TTNativeExpressAd(activity, posId).apply {
                setDislikeCallback { listener.onClose() }
                listener.onRenderSuccess(expressAdView, this, null, null)
            }
        }
    }
}

class ExpressAdLoader : SdkAdLoader()

class FeedAdLoader : SdkAdLoader()

class UnifiedAdLoader : SdkAdLoader()
