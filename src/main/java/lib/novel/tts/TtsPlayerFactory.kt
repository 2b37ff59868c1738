package lib.novel.tts

object TtsPlayerFactory {
    /** 3: the system's TextToSpeech; 1: the online TTS SDK. */
    fun create(type: Int): TtsPlayer = when (type) {
        3 -> SystemTtsPlayer()
        1 -> OnlineTtsPlayer()
        else -> throw IllegalArgumentException("unknown TTS player type $type")
    }
}
