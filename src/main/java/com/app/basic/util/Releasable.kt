/*
 * A single release hook. As a fun interface, it can be created from a lambda, as SdkAdLoader does.
 */
package com.app.basic.util

fun interface Releasable {
    fun release()
}
