package lib.novel.basic.util

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.app.App

object RouteUtils {
    /** The activity declared for [path]; for a route that no activity declares, the launcher activity. */
    fun resolve(path: String): Class<out Activity> {
        // A declared ARouter route wins; a null destination means no activity declares the path.
        ARouter.getInstance().build(path).destination?.let { return it }
        val app = App.getInstance()
        @Suppress("UNCHECKED_CAST")
        return Class.forName(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className) as Class<out Activity>
    }
}
