/*
 * Stand-in for the ad SDK's express ad, with the members that the app calls. Its view is a plain
 * placeholder with the word 广告 and a close mark (×) that calls the dislike callback; the view's
 * tag is the ad.
 */
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class TTNativeExpressAd(context: Context, val posId: String) {
    private var onDislike: (() -> Unit)? = null
    var destroyed = false
        private set

    /**
     * The view has content as soon as the ad is built; the SDK's express view only has content
     * after render() succeeds.
     */
    val expressAdView: View = FrameLayout(context).apply {
        tag = this@TTNativeExpressAd
        setBackgroundColor(Color.rgb(0xFF, 0xF3, 0xE0))
        addView(TextView(context).apply {
            text = "广告"
            setTextColor(Color.rgb(0x5D, 0x40, 0x37))
            gravity = Gravity.CENTER
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(TextView(context).apply {
            text = "×"
            tag = "close"
            setPadding(16, 0, 16, 0)
            setOnClickListener { onDislike?.invoke() }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END))
    }

    /**
     * Takes a bare lambda, whereas the SDK's setDislikeCallback takes an activity and a
     * DislikeInteractionCallback.
     */
    fun setDislikeCallback(onDislike: () -> Unit) {
        this.onDislike = onDislike
    }

    fun destroy() {
        destroyed = true
        onDislike = null
    }
}
