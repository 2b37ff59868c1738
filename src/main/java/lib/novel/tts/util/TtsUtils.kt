package lib.novel.tts.util

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech

object TtsUtils {
    /** Whether the system has a TextToSpeech engine installed. */
    fun isAvailable(context: Context): Boolean =
        context.packageManager.queryIntentServices(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).isNotEmpty()
}
