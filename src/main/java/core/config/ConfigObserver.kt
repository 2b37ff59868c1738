package core.config

import androidx.lifecycle.LifecycleOwner

object ConfigObserver {
    /**
     * Calls [onChanged] now when [notifyNow] is set. The app config is read once from
     * res/raw/default_config and does not change while the app runs, so no later call is due.
     */
    fun observe(owner: LifecycleOwner, onChanged: () -> Unit, notifyNow: Boolean) {
        // owner is unused; nothing is registered, so nothing needs removing.
        if (notifyNow) onChanged()
    }
}
