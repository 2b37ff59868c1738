package skin.core.engine

import android.util.AttributeSet
import android.view.View

/** A skin of the app: "day" or "night". */
class Skin(val name: String)

interface SkinObserver {
    fun onSkinChanged(skin: Skin)
}

/** A view that follows the skin; [notifyNow] gives it the current skin when it is registered. */
class SkinTarget private constructor(val view: View, val attrs: AttributeSet?, val defStyleAttr: Int?, val notifyNow: Boolean) {
    companion object {
        @JvmStatic
        fun create(view: View, attrs: AttributeSet?, defStyleAttr: Int?, notifyNow: Boolean) = SkinTarget(view, attrs, defStyleAttr, notifyNow)
    }
}

/** Holds the current skin; no screen of this program switches it. */
class SkinManager private constructor() {
    /**
     * Always "day"; nothing here changes it.
     */
    val skin = Skin("day")

    fun register(target: SkinTarget) {
        // Only views that implement SkinObserver get the skin. The target is not kept, so no later
        // call reaches it.
        if (target.notifyNow) (target.view as? SkinObserver)?.onSkinChanged(skin)
    }

    companion object {
        private val manager = SkinManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
