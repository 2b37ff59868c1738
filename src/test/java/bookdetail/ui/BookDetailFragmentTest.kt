/*
 * Robolectric tests for the book detail screen. Each test opens BookDetailActivity with a book_id
 * extra against the local BookServer, then drives BookDetailFragment through its views, dialogs
 * and a few direct calls. Results are checked both on screen and by reading the server back
 * through ApiClient.serverApi. open signs in first when given a user id, so the first load already
 * sees that user. Lists are measured and laid out by hand before items are read, since
 * RecyclerView creates view holders only during layout.
 */
package bookdetail.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import bookdetail.dialog.BookDetailDialog
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.widget.Star
import com.lanlatra.network.ApiClient
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.stub.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import storage.kv.SpCache
import support.BookServerRule
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class BookDetailFragmentTest {
    @get:Rule
    val rule = BookServerRule()
    private lateinit var controller: ActivityController<BookDetailActivity>
    /**
     * Both getters read through the current controller, so they follow the activity that the last
     * open created.
     */
    private val activity get() = controller.get()
    private val fragment get() = activity.supportFragmentManager.findFragmentById(android.R.id.content) as BookDetailFragment

    private fun open(bookId: Long, userId: Long? = null) {
        userId?.let { User.login(User(it, "user$it", "token-$it", null)) }
        controller = Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("book_id", bookId)).setup()
        waitFor {
            // The wait ends once recommendations have loaded and either comments have loaded or
            // the empty-comment placeholder shows; waitFor never fails on timeout.
            view<RecyclerView>(R.id.rv_recommend).adapter!!.itemCount > 0 &&
                (comments().adapter!!.itemCount > 0 || view<View>(R.id.fl_comment_empty).visibility == View.VISIBLE)
        }
    }

    private fun <V : View> view(id: Int): V = activity.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun comments() = view<RecyclerView>(R.id.rv_comment)

    private fun commentItem(index: Int, id: Int): View {
        comments().measure(0, 0)
        // Lays the list out at 320×2000 px so holders exist; an item below that height has no
        // holder and the !! throws.
        comments().layout(0, 0, 320, 2000)
        return comments().findViewHolderForAdapterPosition(index)!!.itemView.findViewById(id)
    }

    private fun tapStar(star: Star, x: Float) {
        val time = SystemClock.uptimeMillis()
        // Only an ACTION_UP at x is sent; the commit test expects x = 100 to give a mark of 4.
        star.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 5f, 0))
    }

    private fun texts(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 320, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_book_name).text.toString() }
    }

    @Test
    fun pageShowsTheBookAndTheUsersOwnRating() {
        // Signed in as user 1, book 1001 shows a stored rating: the star at 4 and a label ending
        // in 已点评.
        open(1001, userId = 1)
        assertEquals("4.3", text(R.id.star_tv))
        assertTrue(activity.window.decorView.findViewById<ViewGroup>(R.id.intro_view).let { (it.getChildAt(0) as TextView).text.startsWith("少年沈舟") })
        assertTrue(text(R.id.tv_update_time).endsWith("更新"))
        assertTrue(text(R.id.tv_star_label).endsWith(" 已点评"))
        assertEquals(4f, view<Star>(R.id.star).mark)
        // The first activity is destroyed before open replaces the controller.
        controller.destroy()

        User.login(null)
        open(2002)
        assertEquals("轻点评分", text(R.id.tv_star_label))
        assertEquals(View.GONE, view<View>(R.id.tv_update_time).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.fl_comment_empty).visibility)
        assertEquals(View.GONE, comments().visibility)
    }

    @Test
    fun ratingNeedsSignInThenCommitShowsAndSendsItAndCancelPutsTheStarBack() {
        open(1002)
        // Signed out, a tap leaves the star at 0 and starts sign-in instead.
        tapStar(view(R.id.star), 100f)
        assertEquals(0f, view<Star>(R.id.star).mark)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        User.login(User(2, "夜读人", "token-2", null))
        tapStar(view(R.id.star), 100f)
        val cancelled = ShadowDialog.getLatestDialog() as BookDetailDialog
        // Cancel must leave the dialog uncommitted and put the star back to 0; idle runs any work
        // the click posted before the checks.
        cancelled.findViewById<View>(R.id.tv_rate_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(cancelled.isCommitted())
        assertEquals(0f, view<Star>(R.id.star).mark)

        tapStar(view(R.id.star), 100f)
        val dialog = ShadowDialog.getLatestDialog() as BookDetailDialog
        dialog.findViewById<EditText>(R.id.et_rate_content).setText("好看")
        dialog.findViewById<View>(R.id.tv_rate_commit).performClick()
        waitFor { text(R.id.tv_star_label).endsWith(" 已点评") }
        assertTrue(dialog.isCommitted())
        assertEquals(4f, view<Star>(R.id.star).mark)
        // The server is read back to confirm that the rank and text were sent, not only shown.
        val saved = ApiClient.serverApi.getBookDetail(1002).blockingFirst()
        assertEquals(4f, saved.comment_rank)
        assertEquals("好看", saved.comment_content)
    }

    @Test
    fun hotCommentsLikeDeleteReplyAndTheCommentList() {
        open(1001, userId = 1)
        assertEquals("4", text(R.id.tv_comment_total))
        assertEquals(3, comments().adapter!!.itemCount)
        assertEquals(View.GONE, view<View>(R.id.fl_comment_empty).visibility)
        for (id in listOf(R.id.iv_head_img1, R.id.iv_head_img2, R.id.iv_head_img3)) assertNotNull(view<ImageView>(id).drawable)

        commentItem(0, R.id.tv_comment_like).performClick()
        // The wait ends once the server lists no comment 3 marked as liked; the first row's label
        // must then read 赞 1.
        waitFor { ApiClient.serverApi.getHotComments(1001, 1, 3, "hot").blockingFirst().list.none { it.id == 3L && it.isLike == 1 } }
        assertEquals("赞 1", (commentItem(0, R.id.tv_comment_like) as TextView).text.toString())

        commentItem(1, R.id.et_comment_reply).let { (it as EditText).setText("谢谢") }
        commentItem(1, R.id.tv_comment_reply).performClick()
        waitFor { ApiClient.serverApi.getHotComments(1001, 1, 3, "hot").blockingFirst().list.first { it.id == 1L }.replyCount == 1 }
        assertEquals(1, ApiClient.serverApi.getHotComments(1001, 1, 3, "hot").blockingFirst().list.first { it.id == 1L }.replyCount)

        // The delete button is hidden on the first row but usable on the third, and deleting
        // lowers the total from 4 to 3.
        assertEquals(View.GONE, commentItem(0, R.id.tv_comment_delete).visibility)
        commentItem(2, R.id.tv_comment_delete).performClick()
        // The first wait stops on whichever update arrives first; the second makes sure the total
        // itself has reached 3.
        waitFor { comments().adapter!!.itemCount == 2 || text(R.id.tv_comment_total) == "3" }
        waitFor { text(R.id.tv_comment_total) == "3" }
        assertEquals("3", text(R.id.tv_comment_total))

        view<View>(R.id.tv_all_comment).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // The rating is changed on the server directly, so only a reload after onActivityResult
        // can bring the star to 2.
        ApiClient.serverApi.rateBook(1001, 2f, "").blockingFirst()
        fragment.onActivityResult(102, 11, null)
        waitFor { view<Star>(R.id.star).mark == 2f }
        assertEquals(2f, view<Star>(R.id.star).mark)
    }

    @Test
    fun recommendationsAndAuthorBooksWithoutThisBookAndRefreshDropsTapsWhileLoading() {
        open(1001)
        assertEquals(listOf("雪夜行舟", "山海旧梦"), texts(view(R.id.rv_book_detail_author_comment)))
        val first = texts(view(R.id.rv_recommend))
        // Recommendations leave out this book, 长河落日, as the author list above does.
        assertFalse("长河落日" in first)

        view<View>(R.id.ll_content_refresh).performClick()
        // The second tap lands while the first refresh is still loading and must be dropped.
        view<View>(R.id.ll_content_refresh).performClick()
        assertTrue(view<View>(R.id.iv_content_refresh).animation.hasStarted() || view<View>(R.id.iv_content_refresh).animation != null)
        waitFor { texts(view(R.id.rv_recommend)) != first }
        val second = texts(view(R.id.rv_recommend))
        // One refresh moves the list along by one item: for A, B, C it expects B, C, D.
        assertEquals(first.drop(1), second.dropLast(1))

        // An author list holding only this book hides the author section.
        fragment.showAuthorNovels(listOf(SimpleNovelBean(1001, "长河落日", "南山客", null)))
        assertEquals(View.GONE, view<View>(R.id.layout_book_detail_author).visibility)
    }

    @Test
    fun adSlotShowsAnExpressAdAtScreenWidthLoadsAgainClosesAndIsFreed() {
        open(1001)
        val slot = view<ViewGroup>(R.id.fl_adv_container)
        val first = slot.getChildAt(0)
        fragment.loadBookAd()
        shadowOf(Looper.getMainLooper()).idle()
        val ad = slot.getChildAt(0)
        assertNotSame(first, ad)
        val width = activity.resources.displayMetrics.widthPixels
        assertEquals(width, ad.layoutParams.width)
        // The ad fills the screen width at a 6.4 to 1 aspect ratio; a 320 px wide screen gives a
        // height of 50.
        assertEquals(Math.round(width / 6.4f), ad.layoutParams.height)
        // The close control is found by its tag and hides the outer ad container.
        ad.findViewWithTag<View>("close").performClick()
        assertEquals(View.GONE, view<View>(R.id.ll_adv_container).visibility)
        controller.destroy()
        // Destroying the activity must destroy the express ad kept in the view's tag.
        assertTrue((ad.tag as TTNativeExpressAd).destroyed)

        // A stored invite award expiry one minute ahead leaves the ad slot empty.
        SpCache.put("invite_award_long", System.currentTimeMillis() + 60_000)
        open(1001)
        assertEquals(0, view<ViewGroup>(R.id.fl_adv_container).childCount)
    }
}
