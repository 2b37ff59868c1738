package app.base.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

object LoginNavigator {
    /** Opens the sign-in screen. */
    fun navigateToLogin(context: Context) {
        ARouter.getInstance().build("/user/login").navigation(context)
    }
}
