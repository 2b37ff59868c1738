/*
 * Drives app bar contents from its collapse offset. bindToolButton recolors a title and icon
 * buttons on each offset change, using findToolbar once to measure the collapsible range above the
 * toolbar. findToolbar looks for a Toolbar inside a CollapsingToolbarLayout child.
 */
package app.ui.toolbar

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.common.util.getViewRect
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import d.h.n.e_2

inline fun AppBarLayout.bindToolButton(
    startColor: Int, endColor: Int, title: TextView?,
    vararg buttons: ImageView
) {
    // Set on the first offset callback and reused after that. It holds the distance from the bar's
    // top to the toolbar's bottom, or 0 when no toolbar is found.
    var toolbarHeight: Int? = null
    a(object : AppBarLayout.e_2 {
        override fun a(appBarLayout: AppBarLayout, verticalOffset: Int) {
            if (toolbarHeight == null) {
                val toolbar = appBarLayout.findToolbar()
                toolbarHeight = if (toolbar == null) {
                    0
                } else {
                    toolbar.getViewRect().bottom - appBarLayout.getViewRect().top
                }
            }
            val i = -verticalOffset
            // The toolbar is left out of the range; for example, height 600, toolbarHeight 150 and
            // offset -225 give 225/450 = 0.5. Without a toolbar, the range is the full height.
            val percent = i.toFloat() / (appBarLayout.height - toolbarHeight!!)
            val color = k.a.a.a.f.a.a(percent, startColor, endColor)
            if (title != null) {
                title.setTextColor(color)
                // The title's alpha follows percent, so the title is transparent while the bar is
                // fully open.
                title.alpha = percent
            }
            buttons.forEach {
                e_2.a(it, ColorStateList.valueOf(color))
            }
        }
    })
}


/**
 * Searches only the first CollapsingToolbarLayout direct child, and only its direct children. If
 * that child holds no Toolbar, the result is null without checking later children.
 */
fun AppBarLayout.findToolbar(): Toolbar? {
    for (childIndex in 0 until childCount) {
        val child = getChildAt(childIndex)
        if (child is CollapsingToolbarLayout) {
            for (collapseIndex in 0 until child.childCount) {
                val collapseChild = child.getChildAt(collapseIndex)
                if (collapseChild is Toolbar) {
                    return collapseChild
                }
            }
            return null
        }
    }
    return null
}
