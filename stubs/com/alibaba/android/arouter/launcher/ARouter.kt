/*
 * Stand-in for the ARouter library's launcher, with the members that the app calls. Routes are
 * declared on the activities in the manifest, as meta-data named "route"; a route that no activity
 * declares opens nothing.
 */
package com.alibaba.android.arouter.launcher

import com.alibaba.android.arouter.facade.Postcard

class ARouter private constructor() {
    fun build(path: String): Postcard = Postcard(path)

    companion object {
        private val instance = ARouter()

        // Works without init here, unlike ARouter, which throws until init is called.
        @JvmStatic
        fun getInstance(): ARouter = instance
    }
}
