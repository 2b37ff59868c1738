package com.lanlatra.basic.util

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * A failed source emits [default] and completes instead of ending in onError.
 */
fun <T : Any> Observable<T>.withDefault(default: T): Observable<T> = onErrorReturnItem(default)

/**
 * Delivers the results on the main thread.
 */
fun <T : Any> Observable<T>.onMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
