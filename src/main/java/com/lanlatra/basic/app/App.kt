package com.lanlatra.basic.app

import android.app.Application
import com.lanlatra.network.ApiClient
import com.lanlatra.repository.bean.OssListener
import com.lanlatra.repository.bean.getOss

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first in onCreate, so getInstance works in the calls that follow.
        instance = this
        // Fetches the server domains once; the saved current domain stays in use until it arrives.
        getOss(ApiClient.serverApi, OssListener {})
    }

    companion object {
        /**
         * getInstance throws if called before onCreate.
         */
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
