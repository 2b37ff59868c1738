package com.lanlatra.advlib

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** Holds a native ad's views. */
class NativeAdContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

/** The ad platform's logo; shown for an ad of a known type. */
class AdvLogo(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    fun setType(type: Int) {
        // A type of zero or below hides the logo.
        visibility = if (type > 0) VISIBLE else GONE
    }
}

/** Labels an ad by its type: 3 is a video ad. */
class AdvTypeTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setType(type: Int) {
        // Every type other than 3 gets the plain ad label.
        text = if (type == 3) "视频广告" else "广告"
    }
}
