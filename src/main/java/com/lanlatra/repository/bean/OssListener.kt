/*
 * A no-argument callback declared as a fun interface, so a Kotlin lambda can implement it.
 */
package com.lanlatra.repository.bean

fun interface OssListener {
    fun onFinish()
}
