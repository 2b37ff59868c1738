/*
 * Image view that takes part in the skin engine. At runtime it registers itself with SkinManager
 * through a SkinTarget and redraws when the skin changes. In the layout editor it shows a
 * placeholder drawable instead, so no skin registration happens there.
 */
package com.lanlatra.novel.skin.skin2.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import com.lanlatra.basic.widget.NiceScaleImageView

import skin.core.engine.Skin
import skin.core.engine.SkinManager
import skin.core.engine.SkinObserver
import skin.core.engine.SkinTarget

import com.app.basic.drawable.WrappedDrawable

class SkinHeadImageView2(context: Context,attrs:AttributeSet?) : NiceScaleImageView(context,attrs) ,SkinObserver{
    init {
        if (isInEditMode) {
            setImageDrawable(WrappedDrawable(ColorDrawable(), true))
        } else {
            SkinManager.getInstance().register(SkinTarget.create(this, null, null, true))
        }
    }

    override fun onSkinChanged(skin: Skin) {
        // 发生皮肤切换了
        invalidate()
    }
}
