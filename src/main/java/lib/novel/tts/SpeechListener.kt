package lib.novel.tts

import com.baidu.tts.client.SpeechError

/**
 * Hears what a [TtsPlayer] did with each text; [greeting] is the text's utterance id.
 */
open class SpeechListener {
    open fun onSpeechFinish(greeting: String?) {}

    open fun onError(greeting: String?, speechError: SpeechError) {}
}
