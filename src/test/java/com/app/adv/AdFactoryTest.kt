/*
 * Checks which ad loader each platform name gives, and that a feed loader's native load renders
 * asynchronously and is freed through the handle it returns.
 */
package com.app.adv

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class AdFactoryTest {
    @Test
    fun platformNamesTheLoader() {
        assertTrue(AdFactory.of("tt_feed").createAdLoader() is FeedAdLoader)
        assertTrue(AdFactory.of("gdt_unified").createAdLoader() is UnifiedAdLoader)
        assertTrue(AdFactory.of("tt_express").createAdLoader() is ExpressAdLoader)
        // A null platform gives the express loader, the same as tt_express.
        assertTrue(AdFactory.of(null).createAdLoader() is ExpressAdLoader)
    }

    @Test
    fun nativeLoadRendersLaterAndItsHandleFreesTheAd() {
        val rendered = ArrayList<TTNativeExpressAd>()
        val listener = object : AdLoader.ExpressAdListener {
            override fun onRenderSuccess(adView: View, ad: TTNativeExpressAd, offsetX: Float?, offsetY: Float?) { rendered.add(ad) }
            override fun onError(errorMessage: String?, errorCode: Int) {}
            override fun onClose() {}
        }
        val handle = FeedAdLoader().loadNativeAd("book_detail", 1, Robolectric.setupActivity(Activity::class.java), listener)!!
        // Nothing renders during loadNativeAd itself; the ad arrives only when the main looper
        // runs, and it arrives exactly once.
        assertTrue(rendered.isEmpty())
        waitFor { rendered.isNotEmpty() }
        assertEquals(1, rendered.size)
        // Releasing the returned handle destroys the rendered ad.
        handle.release()
        assertTrue(rendered.single().destroyed)
    }
}
