package com.app.basic.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.app.basic.image.ImageRequest
import com.bumptech.glide.Glide

/** Loads [url] into this view, through [transform] when given. */
fun ImageView.loadImage(url: String?, transform: ((ImageRequest<Drawable>) -> ImageRequest<*>)? = null) {
    // Glide.with(view) ties the load to the lifecycle of the view's fragment or activity.
    val request = Glide.with(this).load(url)
    (transform?.invoke(request) ?: request).into(this)
}
