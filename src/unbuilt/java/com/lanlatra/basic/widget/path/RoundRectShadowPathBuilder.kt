/*
 * Draws ShadowContainer shadows as rounded rectangles. inflate reads four corner radii from XML
 * into a RadiusState. That state also creates new builders via createPathBuilder, so every builder
 * made from it shares the same radii array.
 */
package com.lanlatra.basic.widget.path

import android.content.res.Resources
import android.graphics.Path
import android.graphics.RectF
import android.util.Xml

import com.lanlatra.basic.widget.ShadowContainer

import lib.novel.basic.Styleable

import org.xmlpull.v1.XmlPullParser

/**
 * 圆角矩形阴影绘制
 */
class RoundRectShadowPathBuilder(private var state: RadiusState) : ShadowContainer.PathBuilder {

    constructor() : this(RadiusState())

    /**
     * radii holds x/y pairs for top-left, top-right, bottom-right and bottom-left, which is the
     * order Path.addRoundRect expects.
     */
    override fun addShadowPath(path: Path, rect: RectF) {
        // 圆角矩形
        path.addRoundRect(rect, state.radii, Path.Direction.CW)
    }

    override fun getState(): ShadowContainer.State {
        return state
    }

    /**
     * Reads topLeft, topRight, bottomRight and bottomLeft in that order and writes each value as
     * both x and y of its pair, giving circular corners. For example, topLeftRadius=4 with the
     * rest missing gives [4,4,0,0,0,0,0,0], with square corners where the value is 0.
     */
    override fun inflate(resources: Resources, theme: Resources.Theme, xmlPullParser: XmlPullParser) {
        val a = theme.obtainStyledAttributes(Xml.asAttributeSet(xmlPullParser),
                Styleable.RoundShadowBuilder, 0, 0)
        val x = a.getDimension(Styleable.RoundShadowBuilder_android_topLeftRadius, 0f)

        val y = a.getDimension(Styleable.RoundShadowBuilder_android_topRightRadius, 0f)
        val topLeftRightX = a.getDimension(Styleable.RoundShadowBuilder_android_bottomRightRadius, 0f)

        val bottomLeftRightY = a.getDimension(Styleable.RoundShadowBuilder_android_bottomLeftRadius, 0f)

        // Must come after all the reads, because a recycled TypedArray can no longer be used.
        a.recycle()

        state.radii.apply {
            this[0] = x
            this[1] = x
            this[2] = y
            this[3] = y
            this[4] = topLeftRightX
            this[5] = topLeftRightX
            this[6] = bottomLeftRightY
            this[7] = bottomLeftRightY
        }
    }



    class RadiusState: ShadowContainer.State {

        /**
         * Changed in place by inflate, so the new radii reach every builder that shares this
         * state.
         */
        val radii = FloatArray(8)

        override fun createPathBuilder(): ShadowContainer.PathBuilder {
            return RoundRectShadowPathBuilder(this)
        }
    }
}
