/*
 * Stores the listen speed and pitch as floats in the "read_setting" SharedPreferences file, and
 * returns 1 for either when nothing has been saved. The companion object builds the single
 * instance lazily.
 */
package lib.novel.reader.data.local.read.setting

import android.content.Context
import com.lanlatra.basic.app.App

/**
 * The reader's stored settings. Listen speed and pitch: 1.0 is normal.
 */
class ReadSettingManager private constructor() {
    /**
     * Opened when the single instance is built, so the App instance must exist by the first
     * getInstance call.
     */
    private val sp = App.getInstance().getSharedPreferences("read_setting", Context.MODE_PRIVATE)

    fun getListenSpeed(): Float = sp.getFloat(KEY_LISTEN_SPEED, 1f)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so an
     * immediate read sees the new speed.
     */
    fun setListenSpeed(speed: Float) = sp.edit().putFloat(KEY_LISTEN_SPEED, speed).apply()

    fun getListenPitch(): Float = sp.getFloat(KEY_LISTEN_PITCH, 1f)

    fun setListenPitch(pitch: Float) = sp.edit().putFloat(KEY_LISTEN_PITCH, pitch).apply()

    companion object {
        private const val KEY_LISTEN_SPEED = "listen_speed"
        private const val KEY_LISTEN_PITCH = "listen_pitch"
        private val manager by lazy { ReadSettingManager() }

        @JvmStatic
        fun getInstance(): ReadSettingManager = manager
    }
}
