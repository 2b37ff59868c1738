/*
 * Shares one Gson instance between the Retrofit converter and raw-resource parsing.
 */
package com.lanlatra.common.util

import com.google.gson.Gson

object GsonProvider {
    private val gson = Gson()

    @JvmStatic
    fun get(): Gson = gson
}
