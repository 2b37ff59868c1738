package com.app.basic.drawable

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/**
 * Wraps [drawable] to fill the bounds it is given; with [circle], clipped to the inscribed circle.
 */
class WrappedDrawable(drawable: Drawable?, private val circle: Boolean = false) : DrawableWrapper(drawable) {
    override fun draw(canvas: Canvas) {
        if (!circle) return super.draw(canvas)
        val b = bounds
        // The save and restore keep the clip from reaching later drawing on this canvas.
        val count = canvas.save()
        // The radius is half the shorter side: 100 by 60 bounds give a 30-pixel circle.
        canvas.clipPath(Path().apply { addCircle(b.exactCenterX(), b.exactCenterY(), minOf(b.width(), b.height()) / 2f, Path.Direction.CW) })
        super.draw(canvas)
        canvas.restoreToCount(count)
    }
}
