package lib.novel.basic.util

import com.app.basic.util.unsafeLazy

object LazyUtils {
    /** A lazy value for use on one thread. */
    fun <T> lazyValue(initializer: () -> T): Lazy<T> = unsafeLazy(initializer)
}
