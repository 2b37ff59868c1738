package app.base.util

import android.content.Context
import com.app.basic.util.startLogin

/**
 * Goes through ARouter's "/user/login" route, via startLogin.
 */
object LoginNavigator {
    /** Opens the sign-in screen. */
    fun navigateToLogin(context: Context) = context.startLogin()
}
