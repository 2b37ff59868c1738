/*
 * Extends SelectableTextView so it recolors both its text and its compound drawables. a(skin)
 * reloads the normal and selected colors and repaints. The enter and leave callbacks record the
 * progress and a direction flag, which updateTextColor uses to order the colors. The two-argument
 * callbacks paint the drawables with the selected or normal color.
 */
package app.ui.indicator.skin

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import app.common.util.getColorCompat
import app.resources.ColorResources
import app.ui.indicator.SelectableTextView
import e.a.c.c0
import e.a.c.q_2
import e.a.c.s_2
import e.a.c.z

class SkinSelectableTextView(context: Context?) : SelectableTextView(context),
    q_2 {
    /**
     * True at construction and after b (leaving), false after a (entering); updateTextColor uses
     * it to decide which color comes first.
     */
    var isSelecting = false

    /**
     * Despite its name, it holds whichever progress value came last, leave or enter.
     */
    var enterPercent = 0f

    init {
        z.g()
            .a(c0.a(this, null, null, true))
        isSelecting = true
    }

    /**
     * Reads fresh colors, then gives the drawables the resulting text color so both match.
     */
    override fun a(skin: s_2) {
        normalColor =
            getColorCompat(ColorResources.colorDefaultText)
        selectedColor =
            z.g().d().a(1)
        updateTextColor()
        setDrawableColor(currentTextColor)
    }


    // 设置颜色
    private fun setDrawableColor(color: Int) {
        // SRC_IN keeps each drawable's shape and alpha but replaces its color; empty slots among
        // the four compound drawables are skipped.
        this.compoundDrawables.forEachIndexed { _, drawable ->
            if (drawable != null) {
                drawable.colorFilter =
                    PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    override fun b(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.b(index, totalCount, leavePercent, leftToRight)
        isSelecting = true
        // 偏移量
        enterPercent = leavePercent
        updateTextColor()
    }

    override fun a(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.a(index, totalCount, enterPercent, leftToRight)
        isSelecting = false
        // 偏移量
        this.enterPercent = enterPercent
        updateTextColor()
    }


    override fun b(index: Int, totalCount: Int) {
        super.b(index, totalCount)
        // Reads the selected color again from z.g().d().a(1) instead of using the selectedColor
        // field.
        val selectedColor = z.g().d().a(1)
        setDrawableColor(selectedColor)
    }

    fun updateTextColor() {
        // Passes enterPercent with the colors ordered selected then normal while leaving, and
        // normal then selected while entering.
        setTextColor(
            if (isSelecting) k.a.a.a.f.a.a(enterPercent, selectedColor, normalColor)
            else k.a.a.a.f.a.a(enterPercent, normalColor, selectedColor)
        )
    }


    override fun a(index: Int, totalCount: Int) {
        super.a(index, totalCount)
        setDrawableColor(normalColor)
    }
}
