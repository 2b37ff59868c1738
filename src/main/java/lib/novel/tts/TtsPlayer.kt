package lib.novel.tts

import android.content.Context

/**
 * Speaks texts through one engine. Calls to [runWhenReady] before the engine is ready wait for it.
 */
interface TtsPlayer {
    /**
     * Before init, speak, stop and the setters reach no engine. Speech should go through
     * runWhenReady.
     */
    fun init(context: Context, listener: SpeechListener)

    /** 1.0 is the normal rate. */
    fun setSpeed(speed: Float)

    /** 1.0 is the normal pitch. */
    fun setPitch(pitch: Float)

    fun runWhenReady(action: () -> Unit)

    fun speak(text: String)

    fun stop()

    /** Stops and frees the engine, then runs [endHandle]. */
    fun release(endHandle: Runnable?)
}
