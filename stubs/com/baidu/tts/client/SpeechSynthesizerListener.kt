/*
 * Stand-in for the online TTS SDK's listener, with the callbacks that the app uses.
 */
package com.baidu.tts.client

/**
 * The SDK's listener also declares start, progress and synthesis callbacks.
 */
interface SpeechSynthesizerListener {
    fun onSpeechFinish(utteranceId: String?)

    fun onError(utteranceId: String?, error: SpeechError)
}
