package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view that can draw a colour over its image; 0 draws none.
 */
open class NiceScaleImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var maskColor = 0

    fun setMaskColor(color: Int) {
        maskColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after the image, so the colour lies on top of it; a translucent colour tints it.
        if (maskColor != 0) canvas.drawColor(maskColor)
    }
}
