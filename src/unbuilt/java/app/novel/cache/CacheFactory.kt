/*
 * Builds the novel detail ObjectCache, named with the App instance's getAppKey and capped at 300
 * via withMaxCount.
 */
package app.novel.cache

import app.common.util.ObjectCache
import app.common.util.createCache
import app.common.util.getAppKey
import app.common.util.withMaxCount
import com.lanlatra.basic.app.App

object CacheFactory : () -> ObjectCache {
    override fun invoke(): ObjectCache {
        return withMaxCount(createCache("novel_detail_v4_${getAppKey(App.getInstance())}", "vc_novel_detail"), 300)
    }
}
