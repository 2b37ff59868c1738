/*
 * Stand-in for the online TTS SDK's synthesizer, with the members that the app calls. It makes no
 * sound: each text is reported as spoken, on the main thread, after the ones queued before it.
 */
package com.baidu.tts.client

import android.content.Context
import android.os.Handler
import android.os.Looper

class SpeechSynthesizer private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var listener: SpeechSynthesizerListener? = null
    private val params = HashMap<String, String>()

    /** The texts spoken so far, in order. */
    val spoken = ArrayList<String>()

    fun setContext(context: Context) {
        this.context = context
    }

    fun setSpeechSynthesizerListener(listener: SpeechSynthesizerListener) {
        this.listener = listener
    }

    fun setParam(key: String, value: String): Int {
        params[key] = value
        return 0
    }

    fun getParam(key: String): String? = params[key]

    /** 0 when ready; -1 without a context. */
    fun initTts(): Int = if (context == null) -1 else 0

    /**
     * Only a null context is refused; onError is never called, and only onSpeechFinish reaches the
     * listener, whereas the SDK also reports start and progress and sends failures to onError.
     */
    fun speak(text: String, utteranceId: String): Int {
        if (context == null) return -1
        main.post {
            spoken.add(text)
            listener?.onSpeechFinish(utteranceId)
        }
        return 0
    }

    fun stop(): Int {
        main.removeCallbacksAndMessages(null)
        return 0
    }

    fun release() {
        stop()
        context = null
        listener = null
    }

    companion object {
        const val PARAM_SPEED = "speed"
        const val PARAM_PITCH = "pitch"
        private var instance: SpeechSynthesizer? = null

        @JvmStatic
        fun getInstance(): SpeechSynthesizer = instance ?: SpeechSynthesizer().also { instance = it }
    }
}
