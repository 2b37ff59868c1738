/*
 * Tests getOss, which fetches the domain list through ServerApi.getOSSUrl, saves it and makes its
 * first entry current. It calls back once whether or not the fetch succeeds. The last test checks
 * the defaults that AppConfig.getAppConfig reads.
 */
package com.lanlatra.repository.bean

import com.lanlatra.network.ApiClient
import com.lanlatra.network.api.ServerApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import support.BookServerRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class AppConfigExtTest {
    @get:Rule
    val rule = BookServerRule()
    private val server get() = rule.server

    /** The app's ServerApi, with the domain-list address pointed at the stand-in's [path]. */
    private fun api(path: String) = object : ServerApi by ApiClient.serverApi {
        override fun getOSSUrl(url: String) = ApiClient.serverApi.getOSSUrl(server.url + path)
    }

    /**
     * Waits up to 10 s for the first callback, then 200 ms more so that a second call would also
     * be counted; the tests expect exactly 1.
     */
    private fun runGetOss(api: ServerApi): Int {
        val finished = AtomicInteger()
        val latch = CountDownLatch(1)
        getOss(api) {
            finished.incrementAndGet()
            latch.countDown()
        }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        Thread.sleep(200)
        return finished.get()
    }

    @Test
    fun fetchedDomainsAreSavedAndTheFirstBecomesCurrent() {
        assertEquals(1, runGetOss(api("/static/config/37.json")))
        // The config served at this path lists the server's own address first.
        assertEquals(server.url, OSSUrlBean.getCurrent()!!.apiDomain)
        assertTrue(storage.kv.SpCache.getString(OSSUrlBean.KEY_LIST)!!.contains(server.url))
    }

    @Test
    fun failedFetchKeepsWhatWasStoredAndStillFinishesOnce() {
        // Clears the domain BookServerRule saved, so a failed fetch must leave no current domain.
        storage.kv.SpCache.put(OSSUrlBean.KEY_USE, null)
        assertEquals(1, runGetOss(api("/missing.json")))
        assertNull(OSSUrlBean.getCurrent())

        // A failed fetch must also leave a previously stored domain in place.
        OSSUrlBean.saveCurrent(OSSUrlBean().apply { apiDomain = "http://127.0.0.1:1" })
        assertEquals(1, runGetOss(api("/missing.json")))
        assertEquals("http://127.0.0.1:1", OSSUrlBean.getCurrent()!!.apiDomain)
    }

    @Test
    fun getAppConfigReadsDefaultConfig() {
        val config = AppConfig.getAppConfig()
        assertTrue(config.isCommentEnabled())
        assertTrue(config.isShowDetailAd())
        assertEquals("tt_express", config.getAdPlatform())
        assertEquals(3, config.popularizeInfoList!!.size)
        assertTrue(config.share_url.startsWith("https://"))
    }
}
