package lib.novel.basic.util

object LazyUtils {
    /** A lazy value for use on one thread. */
    fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
}
