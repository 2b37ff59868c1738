/*
 * Runs one scripted session of the app inside a JVM. main hands its arguments to a JUnit run
 * through a system property, and the single Robolectric test reads them back. The test starts the
 * book server, saves its address as the current API domain, and can sign a user in. It then opens
 * the launcher or a book page, or drives the listen service. Screens are printed as the visible
 * text of their view tree, steps are replayed in argument order, and the last screen is drawn to
 * target/NAME.png.
 */
package start

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.speech.tts.TextToSpeech
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.lanlatra.novel.modules.reader.sevice.TtsService
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.MainActivity
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity
import com.lanlatra.repository.bean.OSSUrlBean
import com.lanlatra.stub.BookServer
import com.lanlatra.stub.LoginActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric against the book server stand-in:
 *   launcher [--user NAME] [--type VIEW TEXT] [--click VIEW]...
 *   book BOOK_ID [--user NAME] [--type VIEW TEXT] [--click VIEW]...
 *   listen TEXT [--system]
 * VIEW is a view's id name, in the open dialog or else on the screen; --click taps its middle and
 * prints what follows, and the PNG shows the screen after the last step.
 * NAME signs in through the sign-in screen first (users of stubs/bookserver-data.json: lin, ye).
 * Robolectric's machine has no TextToSpeech engine, so listen speaks through the online SDK's
 * stand-in; --system installs Robolectric's engine, and the system player speaks.
 */
fun main(args: Array<String>) {
    // Arguments are joined with NUL, which no command-line argument can contain, so arguments with
    // spaces survive the split in StartApp.
    System.setProperty("start.args", args.joinToString("\u0000"))
    // JUnit runs the class under RobolectricTestRunner, which supplies the Android environment the
    // screens need.
    val result = JUnitCore.runClasses(StartApp::class.java)
    result.failures.forEach { println(it.trace) }
    // The exit status is 0 only when the test passed.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * With no property set, the session defaults to the launcher; the split undoes the join in
     * main.
     */
    private val args = System.getProperty("start.args", "launcher").split("\u0000")

    /**
     * Returns the argument after the first occurrence of name, or null when the flag is absent or
     * last; "--user lin" gives "lin".
     */
    private fun option(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }

    @Test
    fun start() {
        val server = BookServer.start()
        try {
            // Saved before any request, so ApiClient's interceptor sends relative paths to the
            // local server.
            OSSUrlBean.saveCurrent(OSSUrlBean().apply { apiDomain = server.url })
            // Signing in first means the screens' requests carry that user's token.
            option("--user")?.let { signIn(it) }
            when (args[0]) {
                "launcher" -> show("launcher", Robolectric.setupActivity(MainActivity::class.java))
                "book" -> show("book", Robolectric.buildActivity(BookDetailActivity::class.java,
                    Intent().putExtra("book_id", args[1].toLong())).setup().get())
                "listen" -> listen(args[1], "--system" in args)
                else -> println("unknown: ${args[0]}")
            }
        } finally {
            // Runs even when a screen throws, so the server is always stopped.
            server.stop()
        }
    }

    private fun listen(text: String, system: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        if (system) {
            // Registers an engine service for the TTS-service intent, so the package manager
            // reports a TextToSpeech engine installed.
            val info = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "tts.engine"; name = "tts.engine.Service" } }
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info)
        }
        val controller = Robolectric.buildService(TtsService::class.java).create()
        // onBind is called directly instead of through bindService, and its result is cast to the
        // service's own binder type.
        val binder = controller.get().onBind(Intent(app, TtsService::class.java)) as TtsService.ServiceBinder
        binder.setListener(object : TtsService.PlaybackListener() {
            override fun onSpeechFinish(utteranceId: String?) = println("listener: finished \"$utteranceId\"")
            override fun onError(utteranceId: String?, speechError: SpeechError) = println("listener: error $speechError")
            override fun onServiceDestroyed() = println("listener: service destroyed")
        })
        binder.speak(text)
        // The shadow's init listener is fired by hand with SUCCESS; that callback is where the
        // system player applies its settings and becomes ready.
        if (system) ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).onInitListener.onInit(TextToSpeech.SUCCESS) }
        // No condition marks speech as done, so the looper runs for the full five seconds.
        runLooper { false }
        // Without --system, the spoken texts are read from the SpeechSynthesizer instance's spoken
        // list.
        val spoken = if (system) shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList else SpeechSynthesizer.getInstance().spoken
        println("player: ${if (system) "system TextToSpeech" else "online TTS SDK (stand-in)"}, spoken: $spoken")
        // Reads the notification the service last passed to startForeground, with its title, its
        // channel and the activity its tap intent opens.
        val notification = shadowOf(controller.get()).lastForegroundNotification
        println("notification: \"${shadowOf(notification).contentTitle}\" on channel ${notification.channelId}, opens ${shadowOf(notification.contentIntent).savedIntent.component?.className}")
        controller.destroy()
    }

    private fun signIn(name: String) {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.nameView.setText(name)
        login.loginButton.performClick()
        // Waits up to five seconds for the login answer to mark a user signed in, then prints the
        // nickname or "failed".
        runLooper { User.isLogin() }
        println("signed in: ${User.current()?.nickname ?: "failed"}")
    }

    /** Lets the main looper run until [done] or [millis], then half a second more for late answers. */
    private fun runLooper(millis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        // Each pass drains the main looper and then sleeps 50 ms, so replies from the server's
        // threads have time to be posted back.
        while (!done() && System.currentTimeMillis() < end) idle()
        repeat(10) { idle() }
    }

    private fun idle() {
        // idle runs only the tasks already due on the main looper; work posted later from other
        // threads is picked up on following passes.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    private fun show(name: String, activity: Activity) {
        // Gives the screen's requests time to answer before its texts are printed.
        runLooper { false }
        val root = activity.window.decorView
        println("== $name ==")
        printTexts(root)
        // Steps are replayed in argument order. --type sets the text directly, without focus or
        // key events, and a missing or non-text view is skipped silently.
        for (i in args.indices) when (args[i]) {
            "--click" -> click(activity, args[i + 1])
            "--type" -> (find(activity, args[i + 1]) as? TextView)?.text = args[i + 2]
        }
        // The decor view is measured and laid out again at its current size, so views changed by
        // the steps are positioned before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        // The class's NATIVE graphics mode is what lets this canvas render real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; if the target folder is missing, opening
        // the stream throws.
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    /** The view named [name] in the open dialog, or else in the activity's window. */
    private fun find(activity: Activity, name: String): View? {
        // getIdentifier returns 0 for a name with no id resource in the app's package.
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        // Only a dialog that is still showing is searched, so a dismissed one no longer hides the
        // screen's views.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return dialog?.findViewById(id) ?: activity.findViewById(id)
    }

    /** Taps the middle of the view named [name], as a finger would, and prints what follows. */
    private fun click(activity: Activity, name: String) {
        val view = find(activity, name) ?: return println("no view $name")
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share one down time and carry view-local coordinates. They are
            // dispatched straight to the view, skipping the window's hit testing.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width / 2f, view.height / 2f, 0))
        }
        // 1.5 seconds lets the tap's requests, toasts and dialogs settle before printing.
        runLooper(1500) { false }
        println("== after tapping $name ==")
        ShadowToast.getLatestToast()?.let { println("toast: ${ShadowToast.getTextOfLatestToast()}") }
        // Clearing the toast means the next tap prints only its own.
        ShadowToast.reset()
        // nextStartedActivity removes the intent it returns, so each started activity is printed
        // once.
        shadowOf(activity).nextStartedActivity?.let { println("opened: ${it.component?.className}") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("-- dialog --")
            printTexts(it.window!!.decorView)
            println("-- screen --")
        }
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // Invisible and gone views are skipped together with all their children, and blank texts
        // are not printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
