/*
 * Wraps Android's TextToSpeech. init creates the engine, and the engine's init callback installs
 * the progress listener, applies the stored rate and pitch, and then marks the player ready. Until
 * that callback succeeds, runWhenReady actions stay queued in the base class. Speed and pitch set
 * before init are kept in rate and tone and applied in the callback.
 */
package lib.novel.tts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.baidu.tts.client.SpeechError

/**
 * Speaks through the system's TextToSpeech engine; its callbacks reach the listener on the main
 * thread.
 */
class SystemTtsPlayer : BaseTtsPlayer() {
    private var tts: TextToSpeech? = null
    private val main = Handler(Looper.getMainLooper())

    override fun init(context: Context, listener: SpeechListener) {
        tts = TextToSpeech(context.applicationContext) { status ->
            val engine = tts ?: return@TextToSpeech
            // On failure onReady is never called, so pending actions stay queued.
            if (status != TextToSpeech.SUCCESS) {
                listener.onError(null, SpeechError(status, "TextToSpeech init failed"))
                return@TextToSpeech
            }
            engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                // Start events are ignored; only finish and error reach the listener.
                override fun onStart(utteranceId: String?) {}

                override fun onDone(utteranceId: String?) {
                    main.post { listener.onSpeechFinish(utteranceId) }
                }

                // The old one-argument error callback is routed to the two-argument one with the
                // generic ERROR code.
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) = onError(utteranceId, TextToSpeech.ERROR)

                override fun onError(utteranceId: String?, errorCode: Int) {
                    main.post { listener.onError(utteranceId, SpeechError(errorCode, "TextToSpeech error")) }
                }
            })
            // Applies rate and pitch stored by setSpeed and setPitch before the engine was up.
            engine.setSpeechRate(rate)
            engine.setPitch(tone)
            onReady()
        }
    }

    override fun setSpeed(speed: Float) {
        rate = speed
        // Before init runs, tts is null and the value waits in rate until the init callback
        // applies it.
        tts?.setSpeechRate(speed)
    }

    override fun setPitch(pitch: Float) {
        tone = pitch
        tts?.setPitch(pitch)
    }

    override fun speak(text: String) {
        // QUEUE_ADD lines texts up behind any still speaking. The text is also the utterance id,
        // so onDone reports which text ended.
        tts?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }

    override fun stop() {
        tts?.stop()
    }

    override fun release(endHandle: Runnable?) {
        // Stopping before shutdown drops queued speech. Clearing tts makes a late init callback
        // return early.
        tts?.stop()
        tts?.shutdown()
        tts = null
        super.release(endHandle)
    }
}
