/*
 * Reads and writes strings and longs in the "sp_cache" SharedPreferences file; missing strings
 * come back null and missing longs 0.
 */
package storage.kv

import android.content.Context
import android.content.SharedPreferences
import com.lanlatra.basic.app.App

/**
 * The app's key-value store, on SharedPreferences.
 */
object SpCache {
    /**
     * Looked up on every access rather than stored, so the object can load before the App instance
     * exists.
     */
    private val sp: SharedPreferences
        get() = App.getInstance().getSharedPreferences("sp_cache", Context.MODE_PRIVATE)

    @JvmStatic
    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    @JvmStatic
    fun put(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    @JvmStatic
    fun getString(key: String): String? = sp.getString(key, null)

    @JvmStatic
    fun getLong(key: String): Long = sp.getLong(key, 0L)
}
