package com.app.basic.mvp

import com.app.basic.ui.BaseFragment
import kotlin.reflect.KClass

/**
 * The presenters of a [BaseFragment], in index order; each has a constructor that takes the fragment.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindPresenters(vararg val value: KClass<*>)

/** The presenter at [index] of the fragment's [BindPresenters]. */
@Suppress("UNCHECKED_CAST")
fun <T> BaseFragment.presenter(index: Int = 0): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { presenters[index] as T }
