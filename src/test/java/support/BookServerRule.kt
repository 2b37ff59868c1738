package support

import android.os.Looper
import com.lanlatra.basic.bean.User
import com.lanlatra.repository.bean.OSSUrlBean
import com.lanlatra.stub.BookServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the book server stand-in and points the app at it through the saved current domain;
 * signs the user out and stops the server after the test.
 */
class BookServerRule : ExternalResource() {
    lateinit var server: BookServer

    override fun before() {
        server = BookServer.start()
        // Saving the server url as the current domain before each test makes app requests reach
        // this server.
        OSSUrlBean.saveCurrent(OSSUrlBean().apply { apiDomain = server.url })
    }

    override fun after() {
        // Signing out after each test keeps a signed-in user from carrying over into the next
        // test.
        User.login(null)
        server.stop()
    }
}

/** Runs the main looper until [done], or 5 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The 20 ms sleep lets background threads post their results to the main looper before the
        // next check.
        Thread.sleep(20)
    }
    // One last idle runs whatever the final check or a timeout left posted. A timeout does not
    // fail here; the caller's assertion does.
    shadowOf(Looper.getMainLooper()).idle()
}
