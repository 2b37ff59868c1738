/*
 * Exposes one shared ObjectCache built from CacheFactory through lazyUtils, plus an extension that
 * wraps a raw array as NovelDetailWithChapters and stores it under its detail id string.
 */
package app.novel.cache

import app.common.util.ObjectCache
import app.common.util.lazyUtils
import com.lanlatra.novel.sharebean.NovelDetailWithChapters

private val cacheInstanceDelegate = lazyUtils(CacheFactory)

val cacheInstance: ObjectCache get() = cacheInstanceDelegate.value


fun ObjectCache.cacheNovel(arr: Array<Any>): NovelDetailWithChapters {
    val chapters = NovelDetailWithChapters(arr)
    val detail = chapters.detail
    put(detail.id.toString(), chapters)
    return chapters
}
