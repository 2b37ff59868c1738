package app.base.mvp

import kotlin.reflect.KClass

/**
 * Names the class that [PresenterHolder.lazyPresenter] creates for the annotated screen.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PresenterBinding(val value: KClass<*>)
