/*
 * Reads the app's display label from the package manager as a string.
 */
package app.base.util

import android.content.Context

object AppUtils {
    fun appName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
