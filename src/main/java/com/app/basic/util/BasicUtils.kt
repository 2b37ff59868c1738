package com.app.basic.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A lazy value for use on the main thread only. */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * Truncates: 1999 ms gives 1 s.
 */
fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

/**
 * Truncates toward zero, so 0.3 dp at density 3 gives 0.
 */
fun Context.dp2px(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

/**
 * Throws when the id names no drawable.
 */
fun Context.drawableOf(id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

/** Formats [millis] with [pattern]. */
fun formatDate(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

/** How long ago [millis] was: 刚刚, N分钟前, N小时前, N天前, or the date after 30 days. */
fun formatUpdateTime(millis: Long): String {
    // Whole minutes, truncated; a future time gives a negative count, shown as 刚刚.
    val minutes = (System.currentTimeMillis() - millis) / 60_000
    return when {
        minutes < 1 -> "刚刚"
        minutes < 60 -> "${minutes}分钟前"
        // 90 minutes gives 1小时前; 2 days 5 hours gives 2天前; 30 days or more gives the date.
        minutes < 24 * 60 -> "${minutes / 60}小时前"
        minutes < 30 * 24 * 60 -> "${minutes / (24 * 60)}天前"
        else -> formatDate(millis, "yyyy-MM-dd")
    }
}

fun View.setTopMargin(margin: Int) {
    // Does nothing when the view has no margin params.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin
    // Setting the params again makes the view lay out anew.
    layoutParams = params
}

/** Opens the sign-in screen. */
fun Context.startLogin() {
    ARouter.getInstance().build("/user/login").navigation(this)
}
