/*
 * A title view that changes its pixel text size between normal and selected sizes as the
 * superclass reports leave and enter progress. It can also switch to bold at the halfway point.
 */
package app.ui.indicator

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue

open class SelectableTextView(context: Context?) : k.a.a.a.f.c.e.a(context) {
    // 被选中时是否加粗
    var selectedBold = false
    // 被选中时的文字大小
    var selectedTextSize = -1f
    // 未被选中时的文字大小
    var normalTextSize = -1f

    /**
     * Does nothing unless selectedBold is true, so otherwise the typeface the caller set is kept.
     */
    private fun setBold(bold: Boolean) {
        if (selectedBold) {
            if (bold) setTypeface(null, Typeface.BOLD)
            else setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Gives end at percent 0 and start at 1; for example, start 42, end 60 and percent 0.5 give 51
     * px. It is skipped while either size is still the -1 default.
     */
    fun applyTextSize(start: Float, end: Float, percent: Float) {
        if (start != -1f && end != -1f) {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                end + (start - end) * percent
            )
        }
    }


    override fun b(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.b(index, totalCount, leavePercent, leftToRight)
        // When leaving, the size goes from selected at 0 to normal at 1, and bold holds until the
        // halfway point.
        applyTextSize(normalTextSize, selectedTextSize, leavePercent)
        setBold(leavePercent < 0.5f)
    }

    override fun a(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.a(index, totalCount, enterPercent, leftToRight)
        // When entering, the size goes from normal at 0 to selected at 1, and bold starts after
        // the halfway point.
        applyTextSize(selectedTextSize, normalTextSize, enterPercent)
        setBold(enterPercent > 0.5f)
    }
}
