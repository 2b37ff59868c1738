package lib.novel.tts

import com.baidu.tts.client.SpeechError

/**
 * Hears what a [TtsPlayer] did with each text, named by its utterance id.
 */
open class SpeechListener {
    /**
     * Both do nothing by default, so subclasses override only what they need.
     */
    open fun onSpeechFinish(utteranceId: String?) {}

    open fun onError(utteranceId: String?, speechError: SpeechError) {}
}
