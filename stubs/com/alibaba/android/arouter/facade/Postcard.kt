/*
 * Stand-in for the ARouter library's postcard: a route path with its extras, with the members that
 * the app calls.
 */
package com.alibaba.android.arouter.facade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanlatra.basic.app.App
import java.io.Serializable

class Postcard(val path: String) {
    private val extras = Bundle()

    /** The activity that declares this route, or null. */
    val destination: Class<out Activity>? by lazy {
        val app = App.getInstance()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA)
        info.activities?.firstOrNull { it.metaData?.getString("route") == path }?.let {
            @Suppress("UNCHECKED_CAST")
            Class.forName(it.name) as Class<out Activity>
        }
    }

    fun withSerializable(key: String, value: Serializable?): Postcard = apply { extras.putSerializable(key, value) }

    fun navigation(fragment: Fragment, requestCode: Int) {
        intent(fragment.requireContext())?.let { fragment.startActivityForResult(it, requestCode) }
    }

    fun navigation(context: Context): Any? = intent(context)?.let {
        if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(it)
    }

    private fun intent(context: Context): Intent? = destination?.let { Intent(context, it).putExtras(extras) }
}
