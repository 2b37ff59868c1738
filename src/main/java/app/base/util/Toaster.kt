/*
 * Shows short toasts in the context of an attached fragment.
 */
package app.base.util

import android.widget.Toast
import androidx.fragment.app.Fragment

object Toaster {
    fun show(fragment: Fragment, text: CharSequence) {
        Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Resolves the string first, so both overloads need the fragment to be attached.
     */
    fun show(fragment: Fragment, textId: Int) = show(fragment, fragment.getString(textId))
}
