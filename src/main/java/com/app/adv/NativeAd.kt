package com.app.adv

import android.view.View
import android.view.ViewGroup

/** One native ad, bound into the app's own ad views. */
interface NativeAd {
    fun getTitle(): String?

    fun getType(): Int

    fun getImageUrl(): String?

    fun bindView(container: ViewGroup, creative: View?, clickViews: List<View>)

    /**
     * Call when the ad leaves the screen, to free what it holds.
     */
    fun destroy()
}

/** The native ads of one load. */
interface NativeAdList<T> {
    operator fun get(index: Int): NativeAd
}
