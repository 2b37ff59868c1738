/*
 * Wraps the SDK's shared SpeechSynthesizer. init binds the context and listener, pushes the stored
 * speed and pitch, and marks the player ready only if the engine starts. Values set before init
 * wait in the base class's rate and tone; later ones go straight to the synthesizer. release frees
 * the engine before the base class clears the pending actions.
 */
package lib.novel.tts

import android.content.Context
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener

/**
 * Speaks through the online TTS SDK. Its speed and pitch run from 0 to 9, with 5 as normal.
 */
class OnlineTtsPlayer : BaseTtsPlayer() {
    private var synthesizer: SpeechSynthesizer? = null

    override fun init(context: Context, listener: SpeechListener) {
        synthesizer = SpeechSynthesizer.getInstance().apply {
            setContext(context.applicationContext)
            setSpeechSynthesizerListener(object : SpeechSynthesizerListener {
                override fun onSpeechFinish(utteranceId: String?) = listener.onSpeechFinish(utteranceId)

                override fun onError(utteranceId: String?, error: SpeechError) = listener.onError(utteranceId, error)
            })
            setParam(SpeechSynthesizer.PARAM_SPEED, level(rate))
            setParam(SpeechSynthesizer.PARAM_PITCH, level(tone))
            // A non-zero init result reports an error instead of calling onReady, so actions
            // queued through runWhenReady keep waiting.
            if (initTts() == 0) onReady() else listener.onError(null, SpeechError(-1, "online TTS init failed"))
        }
    }

    /**
     * Maps a 1.0-based value to an SDK level: 1.0 gives 5, 1.5 gives 7 (7.5 truncated), 0.1 gives
     * 0, and anything from 2.0 up gives 9.
     */
    private fun level(value: Float) = (value * 5).toInt().coerceIn(0, 9).toString()

    override fun setSpeed(speed: Float) {
        rate = speed
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, level(rate))
    }

    override fun setPitch(pitch: Float) {
        tone = pitch
        synthesizer?.setParam(SpeechSynthesizer.PARAM_PITCH, level(tone))
    }

    override fun speak(text: String) {
        // The text doubles as the utterance id, so listener callbacks name the text they concern.
        synthesizer?.speak(text, text)
    }

    override fun stop() {
        synthesizer?.stop()
    }

    override fun release(endHandle: Runnable?) {
        synthesizer?.release()
        synthesizer = null
        super.release(endHandle)
    }
}
