package com.app.adv

import android.app.Activity
import android.view.View
import com.app.basic.util.Releasable
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

interface AdLoader {
    /** Loads and renders [count] express ads for [posId]; the listener gets each rendered view. */
    fun loadExpressAd(posId: String, count: Int, activity: Activity?, listener: ExpressAdListener)

    /** As [loadExpressAd]; the returned handle frees what the load holds. */
    fun loadNativeAd(posId: String, count: Int, activity: Activity?, listener: ExpressAdListener): Releasable?

    interface NativeAdListener {
        fun onAdLoaded(data: NativeAdList<*>)

        fun onAdError(error: AdError)

        fun isActive(): Boolean
    }

    interface ExpressAdListener {
        /**
         * The offsets may be null; SdkAdLoader always passes null.
         */
        fun onRenderSuccess(adView: View, ad: TTNativeExpressAd, offsetX: Float?, offsetY: Float?)

        /**
         * SdkAdLoader reports -1 when there is no running activity.
         */
        fun onError(errorMessage: String?, errorCode: Int)

        /**
         * Called when the user dismisses the ad through its dislike callback.
         */
        fun onClose()
    }
}
