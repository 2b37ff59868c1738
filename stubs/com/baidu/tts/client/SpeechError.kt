/*
 * Stand-in for the online TTS SDK's error: a code and a description.
 */
package com.baidu.tts.client

class SpeechError(@JvmField val code: Int, @JvmField val description: String) {
    override fun toString() = "SpeechError($code, $description)"
}
