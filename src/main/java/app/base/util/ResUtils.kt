package app.base.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

object ResUtils {
    fun toPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun toSp(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    fun drawable(context: Context, id: Int): Drawable = ContextCompat.getDrawable(context, id)!!

    fun color(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
