package com.lanlatra.novel.sharebean

/**
 * The channel this build is published on, from the manifest's meta-data "channel".
 */
class ChannelInfo private constructor(val channel: String) {
    companion object {
        private val channelInfo by lazy {
            val app = com.lanlatra.basic.app.App.getInstance()
            val info = app.packageManager.getApplicationInfo(app.packageName, android.content.pm.PackageManager.GET_META_DATA)
            // Read once. An empty string when the manifest has no meta-data or no "channel" entry.
            ChannelInfo(info.metaData?.getString("channel") ?: "")
        }

        @JvmStatic
        fun getInstance(): ChannelInfo = channelInfo
    }
}
