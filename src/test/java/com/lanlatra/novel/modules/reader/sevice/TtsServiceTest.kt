/*
 * Robolectric tests for TtsService, driven through the binder that onBind returns and observed
 * through a listener that records each callback in heard. By default the service speaks through
 * the SpeechSynthesizer stub, which reports each text as finished on the main looper. After
 * installSystemEngine it uses the platform TextToSpeech instead, and its Robolectric shadow lets
 * the tests fire the init and progress callbacks by hand. JUnit creates a new instance for each
 * test, so every test gets a fresh service and an empty heard list.
 */
package com.lanlatra.novel.modules.reader.sevice

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import app.res.drawable.DrawableIds
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.lanlatra.novel.MainActivity
import lib.novel.reader.data.local.read.setting.ReadSettingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TtsServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only create() runs, and binding is done by calling onBind directly.
     */
    private val controller = Robolectric.buildService(TtsService::class.java).create()
    private val service = controller.get()
    private val binder = service.onBind(Intent(app, TtsService::class.java)) as TtsService.ServiceBinder
    private val heard = ArrayList<String>()

    init {
        binder.setListener(object : TtsService.PlaybackListener() {
            override fun onSpeechFinish(utteranceId: String?) { heard.add("finish $utteranceId") }
            override fun onError(utteranceId: String?, speechError: SpeechError) { heard.add("error $utteranceId ${speechError.code}") }
            override fun onServiceDestroyed() { heard.add("destroyed") }
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun installSystemEngine() {
        val info = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "tts.engine"; name = "tts.engine.Service" } }
        // Registering a resolver for the TTS service intent makes the package manager report an
        // installed system engine.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info)
    }

    @Test
    fun speakThroughTheOnlinePlayerGoesForegroundAndReportsFinish() {
        // Speed 1.4 becomes "7", and further down pitch 0.4 becomes "2": in both cases the
        // parameter is the setting times 5.
        ReadSettingManager.getInstance().setListenSpeed(1.4f)
        binder.speak("第一章")
        // The stub posts each utterance to the main looper, so nothing is spoken or reported
        // before idle.
        idle()
        val synthesizer = SpeechSynthesizer.getInstance()
        assertEquals("第一章", synthesizer.spoken.last())
        assertEquals("7", synthesizer.getParam(SpeechSynthesizer.PARAM_SPEED))
        assertEquals(listOf("finish 第一章"), heard)

        // Speaking puts the service in the foreground with a silent listening channel whose
        // notification opens MainActivity. It also holds a wake lock and requests audio focus.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("正在听书中", shadowOf(notification).contentTitle)
        assertEquals(DrawableIds.ic_launcher, notification.smallIcon.resId)
        val channel = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(notification.channelId)
        assertEquals("听书", channel.name)
        assertNull(channel.sound)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ComponentName(app, MainActivity::class.java), open.component)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertNotNull(shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).lastAudioFocusRequest)
    }

    @Test
    fun systemPlayerSpeaksOnceReadyAndPassesFinishAndErrorOn() {
        installSystemEngine()
        binder.speak("第二章")
        idle()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The system engine speaks nothing until its init callback reports success.
        assertNull(tts.lastSpokenText)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("第二章", tts.lastSpokenText)
        idle()
        assertEquals(listOf("finish 第二章"), heard)
        // Errors from the engine's progress listener reach the listener with the engine's error
        // code.
        tts.utteranceProgressListener.onError("第二章", TextToSpeech.ERROR_NETWORK)
        idle()
        assertEquals(listOf("finish 第二章", "error 第二章 ${TextToSpeech.ERROR_NETWORK}"), heard)
    }

    @Test
    fun settingsApplyAgainAndStopReachesThePlayer() {
        binder.speak("第三章")
        ReadSettingManager.getInstance().setListenPitch(0.4f)
        binder.applySettings()
        assertEquals("2", SpeechSynthesizer.getInstance().getParam(SpeechSynthesizer.PARAM_PITCH))
        binder.stop()
        idle()
        // stop ran before idle, and the stub's stop drops pending posts, so no finish is reported.
        assertTrue(heard.isEmpty())
    }

    @Test
    fun stopPlaybackReleasesThePlayerAndTheForegroundWork() {
        installSystemEngine()
        var ended = false
        binder.stopPlayback { ended = true }
        // With nothing playing, stopPlayback does not call back.
        assertFalse(ended)

        binder.speak("第四章")
        idle()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        binder.stopPlayback { ended = true }
        // Once playing, stopPlayback calls back after shutting the engine down, leaving the
        // foreground, releasing the wake lock, abandoning audio focus and clearing notifications.
        assertTrue(ended)
        assertTrue(tts.isShutdown)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        val audio = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        assertNotNull(audio.lastAbandonedAudioFocusRequest)
        assertTrue(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }

    @Test
    fun destroyReleasesThenTellsTheListener() {
        installSystemEngine()
        binder.speak("第五章")
        idle()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        controller.destroy()
        assertTrue(tts.isShutdown)
        assertEquals(listOf("destroyed"), heard)
    }
}
