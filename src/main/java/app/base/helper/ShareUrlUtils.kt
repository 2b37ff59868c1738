package app.base.helper

import android.net.Uri
import com.lanlatra.novel.sharebean.ChannelInfo

/**
 * The channel is appended even when the URL already has a "channel" parameter, so both values then
 * travel.
 */
object ShareUrlUtils {
    /** Adds the channel as the "channel" parameter. */
    fun addChannel(url: String, channelInfo: ChannelInfo): String = appendParam(url, channelInfo.channel, "channel")

    /** Rebuilds the URL with each query value percent-encoded. */
    fun encodeUrl(url: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()
        // getQueryParameters yields decoded values and appendQueryParameter encodes them, so each
        // value ends up encoded once; repeated names keep their order.
        uri.queryParameterNames.forEach { name -> uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) } }
        return builder.build().toString()
    }

    /** Adds [value], encoded, as the parameter [name] (the invite code by default). */
    fun appendParam(url: String, value: String?, name: String = "invite_code"): String =
        Uri.parse(url).buildUpon().appendQueryParameter(name, value ?: "").build().toString()
}
