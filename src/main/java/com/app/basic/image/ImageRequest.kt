package com.app.basic.image

import com.bumptech.glide.RequestBuilder

/** Glide's request builder, under the project's name. */
typealias ImageRequest<T> = RequestBuilder<T>
