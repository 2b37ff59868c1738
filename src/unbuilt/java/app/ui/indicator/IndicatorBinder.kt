/*
 * Helpers that connect a MagicIndicator to a ViewPager and give it a default row of title tabs.
 * bindViewPager passes each page-change callback to the indicator unchanged. initDefaultIndicator
 * builds a navigator whose adapter makes one SelectableTextView per title. It installs that
 * navigator with setNavigator, registers it with a0.a, and returns it so callers can keep a
 * reference.
 */
package app.ui.indicator

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import app.common.util.dpToPx
import app.common.util.dpToPxF
import app.common.util.getColorCompat
import app.common.util.getTypeface
import app.res.ColorResIds
import app.res.ViewResIds
import e.a.c.a0
import e.a.c.c0
import e.a.c.s_2
import e.a.c.t
import e.a.c.z
import n.a.a.g_2
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Each of the three ViewPager callbacks hands its arguments directly to b or a on the indicator,
 * without filtering or changing them.
 */
inline fun MagicIndicator.bindViewPager(viewPager: ViewPager) {
    viewPager.a(object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            this@bindViewPager.b(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            this@bindViewPager.a(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            this@bindViewPager.a(position, positionOffset, positionOffsetPixels)
        }
    })
}


inline fun MagicIndicator.initDefaultIndicator(
    titles: List<String>,
    crossinline selectedListener: (Int) -> Unit
): k.a.a.a.f.c.a {
    val commonNavigator = k.a.a.a.f.c.a(context)
    // The count comes from titles.size, so each index passed to the view builder below falls
    // within titles.
    commonNavigator.adapter = object : k.a.a.a.f.c.b.a() {
        override fun a(): Int {
            return titles.size
        }

        override fun a(context: Context?, index: Int): k.a.a.a.f.c.b.d_2 {
            val selectableTextView = SelectableTextView(context)
            selectableTextView.apply {
                // Bold switching is off, so selection changes only size and color. The selected
                // size of 20 and normal size of 14 go through dpToPxF, and SelectableTextView then
                // blends between them in pixels.
                selectedBold = false
                includeFontPadding = false
                typeface = getTypeface(context, ViewResIds.siyuan, 0)

                val skinDrawable = z.g().d()
                // The result of e() on the skin object picks one color pair: a fixed gray with
                // colorBlack, or colorGray4 with colorWhite.
                if (skinDrawable.e()) {
                    normalColor = Color.parseColor("#B2B4B8")
                    selectedColor = this@initDefaultIndicator.getColorCompat(ColorResIds.colorBlack)
                } else {
                    normalColor = this@initDefaultIndicator.getColorCompat(ColorResIds.colorGray4)
                    selectedColor =
                        this@initDefaultIndicator.getColorCompat(ColorResIds.colorWhite)
                }

                text = titles[index]

                selectedTextSize =
                    this@initDefaultIndicator.dpToPxF(20f)
                normalTextSize =
                    this@initDefaultIndicator.dpToPxF(14f)

                val padding = this@initDefaultIndicator.dpToPx(11f)
                g_2.c(this, padding)
                g_2.b(this, padding)

                // A click only calls selectedListener with this tab's index; any page change has
                // to come from that callback.
                setOnClickListener { selectedListener(index) }
            }
            return selectableTextView
        }

        override fun a(context: Context?): k.a.a.a.f.c.b.c_2? {
            return null
        }
    }
    setNavigator(commonNavigator)

    // The listener handed to a0.a ignores its controller and skin arguments and only calls e() on
    // the navigator.
    a0.a(commonNavigator, null, listOf(object : t<k.a.a.a.f.c.a>() {
        override fun a(controller: c0?, navigator: k.a.a.a.f.c.a, skin: s_2?) {
            navigator.e()
        }
    }), true, false)
    return commonNavigator
}
