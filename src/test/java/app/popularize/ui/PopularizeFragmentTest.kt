/*
 * Robolectric tests for the invite screen in MainActivity, run against the local BookServer that
 * BookServerRule starts before each test and stops after it. Each test opens the activity and may
 * sign in through signIn, which waits for the invite code the screen loads once a user is set. The
 * tests then read views, the clipboard, toasts, dialogs and started activities. The QR code is
 * decoded back to text with ZXing, so the assertions compare the encoded link itself.
 */
package app.popularize.ui

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.MainActivity
import com.lanlatra.stub.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.kv.SpCache
import support.BookServerRule
import support.waitFor

/**
 * Native graphics mode gives bitmaps real pixels, which qrText needs for decoding and the poster
 * check needs for decodeFile.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PopularizeFragmentTest {
    @get:Rule
    val rule = BookServerRule()

    private fun open(): MainActivity = Robolectric.setupActivity(MainActivity::class.java)

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Copies the QR drawable's pixels row by row, with a stride equal to the width, into an ARGB
     * array, then binarizes the luminance and decodes it. ZXing throws NotFoundException when it
     * finds no code, which fails the test.
     */
    private fun MainActivity.qrText(): String {
        val bitmap = (findViewById<ImageView>(R.id.iv_qrcode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    private fun signIn(activity: MainActivity) {
        User.login(User(1, "书友小林", "token-1", null))
        // waitFor returns after 5 s without failing, so a code that never arrives only shows up in
        // the caller's later assertions.
        waitFor { activity.text(R.id.tv_invite_code) == "LIN2026" }
    }

    @Test
    fun launcherShowsConfigTextsAndTheShareLinkAsQrCode() {
        val activity = open()
        assertTrue(activity.text(R.id.tv_popularize_title_desc).startsWith("邀请好友"))
        assertEquals(3, activity.findViewById<android.widget.LinearLayout>(R.id.ll_popularize_content).childCount)
        // Signed out, the QR code holds the share link with no invite_code parameter.
        assertEquals("https://share.example/novel/download?channel=official", activity.qrText())
    }

    @Test
    fun signedOutAsksToSignInAndInviteAndCopyOpenSignIn() {
        val activity = open()
        assertEquals("登陆后获取邀请码", activity.text(R.id.tv_invite_code))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tv_invite_award).visibility)
        // nextStartedActivity removes the intent it returns, so each pass checks only the launch
        // caused by its own click.
        for (id in listOf(R.id.tv_invite, R.id.tv_copy)) {
            activity.findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun signedInShowsInviteCodePeopleCountAndQrCodeWithTheCode() {
        val activity = open()
        signIn(activity)
        assertEquals("3", activity.text(R.id.tv_popularize_people))
        // Once signed in, the code is appended to the same link as an invite_code query parameter.
        assertEquals("https://share.example/novel/download?channel=official&invite_code=LIN2026", activity.qrText())
    }

    @Test
    fun awardLineFollowsTheStoredExpiry() {
        val activity = open()
        val award = activity.findViewById<TextView>(R.id.tv_invite_award)
        // The value is stored before signIn so that the refresh after login reads it; -1 gives a
        // visible but empty award line.
        SpCache.put("invite_award_long", -1L)
        signIn(activity)
        assertEquals(View.VISIBLE, award.visibility)
        assertEquals("", award.text.toString())

        // Each case signs out and in again so the award line is worked out again from the newly
        // stored expiry, here one second in the past, which hides the line.
        User.login(null)
        SpCache.put("invite_award_long", System.currentTimeMillis() - 1000)
        signIn(activity)
        assertEquals(View.INVISIBLE, award.visibility)

        User.login(null)
        SpCache.put("invite_award_long", 1924963200000L)
        signIn(activity)
        assertEquals(View.VISIBLE, award.visibility)
        // Either day is accepted because the formatted date depends on the default time zone.
        assertTrue(award.text.startsWith("2030-12-31") || award.text.startsWith("2031-01-01"))
    }

    @Test
    fun inviteStoresTheAwardAndSharesTheLinkOrThePoster() {
        val activity = open()
        signIn(activity)
        activity.findViewById<View>(R.id.tv_invite).performClick()
        // Tapping invite while signed in makes the app store the award expiry; waitFor does not
        // fail on timeout, so the assertion after it is what fails if the value never arrives.
        waitFor { SpCache.getLong("invite_award_long") == 1924963200000L }
        assertEquals(1924963200000L, SpCache.getLong("invite_award_long"))

        // The invite tap also opens a share dialog, where copying the link puts the full invite
        // link on the clipboard and shows a toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_link).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://share.example/novel/download?channel=official&invite_code=LIN2026",
            clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tv_invite).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save_poster).performClick()
        assertEquals("推广二维码 已经保存至 相册", ShadowToast.getTextOfLatestToast())
        // single() requires exactly one file in public Pictures, that is, one saved poster, and
        // decodeFile shows it is a readable image.
        val poster = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.single()
        assertTrue(android.graphics.BitmapFactory.decodeFile(poster.path).width > 0)
    }

    @Test
    fun copyCodeCopiesOnlyAKnownCodeAndRecordsOpensNothing() {
        val activity = open()
        signIn(activity)
        activity.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Signed in, the copy button copies the invite code itself instead of opening sign-in.
        assertEquals("LIN2026", clipboard.primaryClip!!.getItemAt(0).text.toString())

        activity.findViewById<View>(R.id.tv_recording).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
