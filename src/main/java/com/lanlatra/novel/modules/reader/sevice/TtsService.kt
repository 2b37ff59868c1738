/*
 * Runs text-to-speech playback as a bound Android service. A client binds, gets the ServiceBinder,
 * may set a PlaybackListener, and calls speak. That creates the player on first use through
 * getPlayer, hands the text to runWhenReady, then puts the service in the foreground with a
 * notification, a partial wake lock and audio focus. stopPlayback releases the player and undoes
 * all of that foreground work, and onDestroy calls it too. Player callbacks pass through one
 * DelegatingSpeechListener to whatever PlaybackListener is set at that moment.
 */
package com.lanlatra.novel.modules.reader.sevice

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import com.baidu.tts.client.SpeechError
import com.lanlatra.basic.app.App

import lib.novel.basic.util.LazyUtils
import lib.novel.basic.util.RouteUtils
import lib.novel.reader.data.local.read.setting.ReadSettingManager
import app.res.drawable.DrawableIds
import lib.novel.reader.res.Ids
import lib.novel.reader.res.StringIds
import lib.novel.tts.SpeechListener
import lib.novel.tts.TtsPlayer
import lib.novel.tts.TtsPlayerFactory
import lib.novel.tts.util.TtsUtils

class TtsService : Service() {

    companion object {
        /**
         * 通知的channelId
         */
        private val CHANNEL_ID = App.getInstance().packageName + "\$listen_book"
    }

    private var player: TtsPlayer? = null

    /**
     * Set only when getPlayer builds a player. stopPlayback checks it so that it never builds a
     * player just to release it.
     */
    private var playerReady = false

    private var wakeLock: PowerManager.WakeLock? = null
    private var listener: PlaybackListener? = null

    private var params: Bundle? = null

    private val binder = ServiceBinder()

    /**
     * One instance is shared by every player the service creates. It reads listener at callback
     * time, so a listener set after the player exists still gets events.
     */
    private val speechListener by LazyUtils.lazyValue { DelegatingSpeechListener() }

    /**
     * Null below API 26. The same object must reach both requestAudioFocus and
     * abandonAudioFocusRequest, which is why it is held here.
     */
    private val focusRequest: AudioFocusRequest? by LazyUtils.lazyValue {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build()
        } else null
    }

    @SuppressLint("WakelockTimeout")
    fun startForegroundWork() {
        startForeground(Ids.notification_listen_book, createNotification())
        if (wakeLock == null) {
            wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, TtsService::class.java.canonicalName).apply {
                try {
                    acquire()
                } catch (ignored: Throwable) {
                }
            }
        }
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            focusRequest?.let { audioManager.requestAudioFocus(it) }
        }else{
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        super.onDestroy()
        binder.stopPlayback()
        listener?.onServiceDestroyed()
    }

    /**
     * Returns the cached player if there is one. Otherwise it passes 3 to the factory when
     * TtsUtils.isAvailable is true and 1 when it is not, applies speed and pitch before init, then
     * caches the player and marks it ready.
     */
    fun getPlayer(): TtsPlayer {
        player?.let { return it }
        val voiceType = if (TtsUtils.isAvailable(this)) {
            3
        } else {
            1
        }
        return TtsPlayerFactory.create(voiceType).apply {
            applySettings(this)
            init(this@TtsService, speechListener)
        }.also {
            player = it
            playerReady = true
        }
    }


    /**
     * Works even if startForegroundWork never ran. It nulls wakeLock after releasing it so that
     * the next start acquires a fresh lock.
     */
    fun stopForegroundWork(){
        stopForeground(true)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(Ids.notification_listen_book)

        if (wakeLock != null){
            try {
                wakeLock!!.release()
            } catch (ignored: Throwable) {
            }
            wakeLock = null
        }
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        }else{
            audioManager.abandonAudioFocus(null)
        }
    }

    /**
     * Reads speed and pitch from ReadSettingManager on each call, so calling it again pushes
     * changed settings to the live player.
     */
    fun applySettings(player: TtsPlayer) {
        player.setSpeed(ReadSettingManager.getInstance().getListenSpeed())
        player.setPitch(ReadSettingManager.getInstance().getListenPitch())
    }


    private inner class DelegatingSpeechListener : SpeechListener() {
        override fun onSpeechFinish(utteranceId: String?) {
            listener?.onSpeechFinish(utteranceId)
        }

        override fun onError(utteranceId: String?, speechError: SpeechError) {
            listener?.onError(utteranceId, speechError)
        }
    }

    /**
     * On O and above it creates the channel on every call, with low importance and no sound. The
     * content intent opens the activity resolved for "/reader/detail". It is assigned on the built
     * Notification, and request code 1 with FLAG_UPDATE_CURRENT makes repeated calls update one
     * PendingIntent.
     */
    fun createNotification(): Notification {
        val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //O以上通知必须有通知渠道
            val notificationChannel = NotificationChannel(
                    CHANNEL_ID,
                    applicationContext.getString(StringIds.listen_book_channel),
                    NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID).apply {
            setContentTitle("正在听书中")
            setSmallIcon(DrawableIds.ic_launcher)
        }
        val notification = builder.build()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.component = ComponentName(this, RouteUtils.resolve("/reader/detail"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        val pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notification.contentIntent = pendingIntent
        return notification

    }



    inner class ServiceBinder: Binder() {
        fun setListener(listener: PlaybackListener) {
            this@TtsService.listener = listener
        }

        /**
         * Stops the current speech but keeps the player and the foreground state. It builds a
         * player if none exists.
         */
        fun stop() {
            getPlayer().run {
                runWhenReady {
                    getPlayer().stop()
                }
            }
        }

        /**
         * A bound service is not destroyed until its clients also unbind; after that, onDestroy
         * runs stopPlayback.
         */
        fun stopService() {
            stopSelf()
        }

        fun applySettings() {
            this@TtsService.applySettings(getPlayer())
        }

        fun setParams(params: Bundle?) {
            this@TtsService.params = params
        }

        /**
         * Foreground work starts after the text is handed to runWhenReady, on every call.
         */
        fun speak(text: String) {
            getPlayer().run {
                runWhenReady { getPlayer().speak(text) }
            }
            startForegroundWork()
        }

        /**
         * Nulling player makes the next getPlayer build a new one with the current settings.
         * Foreground work is stopped even when no player was ready.
         */
        fun stopPlayback(endHandle: Runnable? = null) {
            if (playerReady) {
                getPlayer().release(endHandle)
                player = null
                playerReady = false
            }
            stopForegroundWork()
        }

        fun getPlayer(): TtsPlayer {
            return this@TtsService.getPlayer()
        }
    }

    /**
     * Adds a callback that onDestroy fires after playback has already been stopped.
     */
    abstract class PlaybackListener : SpeechListener() {
        abstract fun onServiceDestroyed()
    }


}
