package com.lanlatra.common.util

import android.content.Context
import java.lang.reflect.Type

/**
 * Parses the JSON of a raw resource into [type].
 */
fun <T> Context.readFromAssets(rawId: Int, type: Type): T =
    resources.openRawResource(rawId).reader().use { GsonProvider.get().fromJson(it, type) }
