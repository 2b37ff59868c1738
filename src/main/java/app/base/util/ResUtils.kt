/*
 * Converts dp and sp sizes to pixels and reads drawables and colors for a context.
 */
package app.base.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.app.basic.util.dp2px
import com.app.basic.util.drawableOf

object ResUtils {
    /**
     * The result is truncated by dp2px, so 1.7 px becomes 1.
     */
    fun toPx(context: Context, dp: Float): Int = context.dp2px(dp)

    /**
     * Returns pixels, with the fraction kept, scaled by the user's font size.
     */
    fun toSp(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    /**
     * Never null; drawableOf asserts with !!.
     */
    fun drawable(context: Context, id: Int): Drawable = context.drawableOf(id)

    fun color(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
