/*
 * Shows the body of a book's detail page: intro, scores, the reader's own rating, hot comments
 * with avatars, the author's other books, recommendations and an ad. The host activity hands in a
 * NovelDetail through setNovelDetail, and bindDetail renders it. On the first bind, bindDetail
 * asks DetailPresenter for author novels and recommendations. Those come back through
 * showAuthorNovels and showRecommendNovels and are published only after both have arrived. Comment
 * loading, liking, replying and deleting go through CommentPresenter, with results returned via
 * the DetailCommentView callbacks. A new rating, a deleted comment or a result from the comment
 * list asks BookDetailActivity to refresh the detail.
 */
package bookdetail.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanlatra.advlib.AdvLogo
import com.lanlatra.advlib.AdvTypeTextView
import com.lanlatra.advlib.NativeAdContainer
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.widget.NiceScaleImageView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.Star
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.novel.skin.skin2.widget.SkinHeadImageView2
import com.lanlatra.novel.widget.NewBookIntroView
import com.lanlatra.repository.bean.AppConfig

import app.resources.R
import com.app.adv.AdError
import com.app.adv.AdLoader
import com.app.adv.ExpressAdLoader
import com.app.adv.FeedAdLoader
import com.app.adv.NativeAd
import com.app.adv.NativeAdList
import com.app.adv.UnifiedAdLoader
import com.app.basic.ad.isAdEnabled
import com.app.basic.mvp.BindPresenters
import com.app.basic.mvp.presenter
import com.app.basic.ui.BaseFragment
import com.app.basic.util.Releasable
import com.app.basic.util.currentTimeSeconds
import com.app.basic.util.dp2px
import com.app.basic.util.drawableOf
import com.app.basic.util.formatDate
import com.app.basic.util.formatUpdateTime
import com.app.basic.util.loadImage
import com.app.basic.util.setTopMargin
import com.app.basic.util.startLogin
import com.app.basic.util.unsafeLazy
import com.viewbind.android.ext.bindView
import bookdetail.adapter.CommentAdapter
import bookdetail.adapter.RecommendAdapter
import bookdetail.dialog.BookDetailDialog
import bookdetail.mvp.BookDetailPresenter
import bookdetail.mvp.CommentPresenter
import bookdetail.mvp.BookCommentPresenter
import bookdetail.mvp.DetailCommentView
import bookdetail.mvp.DetailPresenter
import bookdetail.mvp.DetailView
import bookdetail.ui.author.AuthorHelper
import bookdetail.ui.author.createAuthorHelper
import bookdetail.util.likeState

import kotlin.math.roundToInt

@BindPresenters(BookDetailPresenter::class, BookCommentPresenter::class)
class BookDetailFragment : BaseFragment(R.layout.fragment_book_detail), DetailView, DetailCommentView, View.OnClickListener {
    private val rvRecommend: RecyclerView by bindView(R.id.rv_recommend)         // 推荐
    private val introView: NewBookIntroView by bindView(R.id.intro_view)         // 简介
    private val llContentRefresh: LinearLayout by bindView(R.id.ll_content_refresh)         // 内容刷新
    private val ivContentRefresh: ImageView by bindView(R.id.iv_content_refresh)         // 内容刷新
    private val recommendAdapter = RecommendAdapter()                                         // 推荐适配器
    private val rvComment: RecyclerView by bindView(R.id.rv_comment)         // 热门书评
    private val flCommentEmpty: View by bindView(R.id.fl_comment_empty)         // 书评为空
    private val tvUpdateTime: SimpleTextView by bindView(R.id.tv_update_time)         // 更新时间
    /**
     * Built lazily because it needs bookId from the arguments; its like callback passes the
     * comment's id and likeState(it) to CommentPresenter.
     */
    private val commentAdapter: CommentAdapter by unsafeLazy { CommentAdapter(bookId, { commentPresenter.likeComment(it.id, likeState(it)) }, this) }         // 书评适配器
    private val advContainer: NativeAdContainer by bindView(R.id.advContainer)
    private val ivHeadImg1: SkinHeadImageView2 by bindView(R.id.iv_head_img1)
    private val ivHeadImg2: SkinHeadImageView2 by bindView(R.id.iv_head_img2)
    private val ivHeadImg3: SkinHeadImageView2 by bindView(R.id.iv_head_img3)
    val llAdvContainer: ViewGroup by bindView(R.id.ll_adv_container)
    val flAdvContainer: ViewGroup by bindView(R.id.fl_adv_container)
    private val clCommentContainer: ViewGroup by bindView(R.id.cl_comment_container)
    private val lineComment: View by bindView(R.id.line_comment)
    private val ivAdv: NiceScaleImageView by bindView(R.id.iv_adv)
    private val tvInfo: TextView by bindView(R.id.tv_info)
    private val viewClose: View by bindView(R.id.view_close)
    private val ivLogo: AdvLogo by bindView(R.id.iv_logo)
    private val tvAdvType: AdvTypeTextView by bindView(R.id.tv_adv_type)
    private val layoutBookDetailAuthor: LinearLayout by bindView(R.id.layout_book_detail_author)
    private val authorHelper: AuthorHelper by lazy { createAuthorHelper(requireContext()) }
    private val rvAuthorComment: RecyclerView by bindView(R.id.rv_book_detail_author_comment)
    private val clContainer: View by bindView(R.id.cl_container)
    private val star: Star by bindView(R.id.star)
    private val tvStarLabel: TextView by bindView(R.id.tv_star_label)
    private val starView2: Star by bindView(R.id.starView2)
    private val starTv: TextView by bindView(R.id.star_tv)
    private val tvCommentTitle: TextView by bindView(R.id.tv_comment_title)
    private val tvCommentTotal: TextView by bindView(R.id.tv_comment_total)
    private val detailPresenter: DetailPresenter by presenter()
    private val commentPresenter: CommentPresenter by presenter(1)
    /**
     * Requires fragment arguments to be set; a missing "book_id" key reads as 0, since
     * Bundle.getLong defaults to 0.
     */
    private val bookId: Long by unsafeLazy { arguments!!.getLong("book_id") }
    /**
     * Spins ivContentRefresh while recommendations load; it is started in requestRecommendNovels
     * and cancelled in onLoadComplete.
     */
    private val rotateAnim: Animation by unsafeLazy { AnimationUtils.loadAnimation(requireContext(), R.anim.anim_rotate_clockwise) }
    /**
     * Read once when the fragment is constructed, so a later config change does not show or hide
     * the comment area for this instance.
     */
    private val commentEnabled = AppConfig.getAppConfig().isCommentEnabled()
    /**
     * Binds the first ad of a loaded list into the native ad views and clears the adLoaded flag on
     * success or error; isActive ties delivery to the fragment still being alive.
     */
    private val nativeAdListener = object : AdLoader.NativeAdListener {
        override fun onAdLoaded(data: NativeAdList<*>) {
            bindNativeAd(data[0])
            adLoaded = false
        }

        override fun onAdError(error: AdError) {
            adLoaded = false
        }

        override fun isActive(): Boolean {
            return isAlive()
        }
    }
    /**
     * Created on first access by ApiServiceHolder, so the ad platform is read from config at that
     * moment and then stays fixed for this fragment.
     */
    private val adLoader: AdLoader by unsafeLazy(ApiServiceHolder)

    /**
     * Publishes author novels and recommendations together: it returns until both lists have
     * arrived, so whichever of showAuthorNovels and showRecommendNovels comes second triggers the
     * update.
     */
    private fun refreshRecommendList() {
        if (authorNovelList == null || recommendList == null) return

        // The cast holds because showAuthorNovels always stores a list produced by toMutableList.
        authorHelper.setData(authorNovelList as MutableList<Any>)
        recommendList?.let { recommendAdapter.setData(it) }
    }

    /**
     * Makes bindDetail start the author and recommendation requests only once per fragment
     * instance.
     */
    private var firstLoad = true
    /**
     * Last detail handed in by setNovelDetail. It is kept so initView can bind it if it arrived
     * before the view existed, and it is read by the click and rating handlers.
     */
    private var detail: NovelDetail? = null
    /**
     * Comment whose delete request is in flight, held until onCommentDeleted so it can be removed
     * from the adapter.
     */
    private var pendingComment: BookComment? = null
    private var nativeAd: NativeAd? = null
    private var nativeAdLoader: Releasable? = null
    private var expressAd: TTNativeExpressAd? = null
    /**
     * Guards requestRecommendNovels against overlapping requests; it is cleared in onLoadComplete.
     */
    private var isLoading = false

    override val requirePresenter: Boolean = true

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // authorHelper serves as the adapter for the author row and receives its data later in
        // refreshRecommendList.
        rvAuthorComment.adapter = authorHelper
    }

    override fun initView() {
        rvRecommend.adapter = recommendAdapter
        // The comment is remembered before the request so onCommentDeleted knows which row to
        // drop.
        commentAdapter.setOnDeleteListener { comment ->
            pendingComment = comment
            commentPresenter.deleteComment(bookId, comment.id)
        }
        commentAdapter.setOnReplyListener { replyId, commentId, content ->
            commentPresenter.replyComment(replyId, commentId, content)
        }
        rvComment.adapter = commentAdapter
        // Covers the case where setNovelDetail ran before the view was ready and therefore skipped
        // binding.
        detail?.let { bindDetail(it) }
        llContentRefresh.setOnClickListener(this)
        val config = AppConfig.getAppConfig()
        if (config.isShowDetailAd()) {
            llAdvContainer.visibility = View.VISIBLE
            loadBookAd()
        }
        clCommentContainer.visibility = if (commentEnabled) View.VISIBLE else View.GONE
        // Tapping the stars opens the rating dialog for logged-in users; anyone else gets the
        // stars reset to 0 and is sent to login.
        star.setStarChangeListener {
            if (User.isLogin()) {
                val novelDetail = detail ?: return@setStarChangeListener
                // The dialog may be null, in which case nothing is shown and the stars keep the
                // tapped value.
                val dialog = BookDetailDialog.create(requireContext(), novelDetail, it)
                // On dismiss, a committed rating and text are copied into the detail bean and the
                // activity refreshes. A cancelled one puts the stars back to the saved rank, or 0
                // if there is no detail.
                dialog?.setOnDismissListener {
                    if (dialog.isCommitted()) {
                        star.mark = dialog.getRating()
                        // 把 dialog 的评分变更、评价文字变更更新到 bean 里
                        novelDetail.comment_rank = star.mark
                        // Stored in seconds; bindDetail multiplies it by 1000 when formatting the
                        // review date.
                        novelDetail.comment_addtime = currentTimeSeconds()
                        novelDetail.comment_user_has = 1
                        novelDetail.comment_content = dialog.getContent()
                        (getAttachedActivity() as BookDetailActivity).refreshDetail()
                    } else {
                        star.mark = detail?.comment_rank ?: 0f
                    }
                }
                dialog?.show()
            } else {
                star.mark = 0f
                requireContext().startLogin()
            }

        }

        setOnClickListener(R.id.tv_all_comment, this)
        setOnClickListener(R.id.tv_all_comment2, this)

    }
    /**
     * In-flight flag for the ad request. It is set before loading and cleared when rendering
     * succeeds or fails, so calls made in between are ignored.
     */
    private var adLoaded = false
    /**
     * Requests one "book_detail" ad from whichever loader type adLoader is. The rendered view goes
     * into flAdvContainer, while the native-ad layout in advContainer is hidden.
     */
    fun loadBookAd() {
        if (adLoaded || !isAdEnabled()) {
            return
        }

        adLoaded = true
        // Holds the handle returned by feed and unified loaders. The listener reads this variable
        // only when rendering succeeds, so it sees the handle only if that callback runs after
        // loadNativeAd has returned.
        var releasable: Releasable? = null
        advContainer.visibility = View.GONE
        val expressAdListener = object : AdLoader.ExpressAdListener {
            override fun onRenderSuccess(adView: View, ad: TTNativeExpressAd, offsetX: Float?, offsetY: Float?) {
                adLoaded = false
                // Releases the handle kept from any earlier ad before the new one replaces it, and
                // keeps the ad so releaseView can destroy it.
                getNativeAdLoader()?.release()
                setNativeAdLoader(releasable)
                this@BookDetailFragment.setExpressAd(ad)
                flAdvContainer.removeAllViews()
                // Only express ads are sized to the full screen width at a 6.4:1 ratio; other ad
                // views get default layout params.
                if (adLoader is ExpressAdLoader) {
                    flAdvContainer.addView(adView, createCoverParams())
                } else {
                    flAdvContainer.addView(adView)
                }
            }

            override fun onError(errorMessage: String?, errorCode: Int) {
                adLoaded = false
            }

            override fun onClose() {
                // Closing the ad hides the whole ad row, not just the rendered view.
                llAdvContainer.visibility = View.GONE
            }

        }
        val loader = adLoader
        if (loader is ExpressAdLoader) {
            adLoader.loadExpressAd("book_detail", 1, activity, expressAdListener)
        } else if (loader is FeedAdLoader) {
            releasable = adLoader.loadNativeAd("book_detail", 1, activity, expressAdListener)
        } else if (loader is UnifiedAdLoader) {
            releasable = adLoader.loadNativeAd("book_detail", 1, activity, expressAdListener)
        }

    }

    /**
     * Width is the screen width and height is that width divided by 6.4, rounded. For a 1080 px
     * screen the height is 168.75, rounded to 169. With no attached activity the point stays 0,0,
     * giving 0 by 0 params.
     */
    private fun createCoverParams(): FrameLayout.LayoutParams {
        val point = Point()
        activity?.windowManager?.defaultDisplay?.getSize(point)
        val screenWidth = point.x
        val height = (screenWidth / 6.4f).roundToInt()
        return FrameLayout.LayoutParams(screenWidth, height)
    }

    fun loadHotComments() {
        // Asks for page 1 with 3 comments of the "hot" kind; the result arrives in
        // showHotComments.
        commentPresenter.loadComments(bookId, 1, 3, "hot", true)
    }


    /**
     * Frees the ad objects and the loader handle the fragment holds when its view is released.
     */
    override fun releaseView() {
        super.releaseView()
        nativeAd?.destroy()
        expressAd?.destroy()
        nativeAdLoader?.release()
    }

    fun getNativeAdLoader(): Releasable? {
        return nativeAdLoader
    }

    private var authorNovelList: List<Any>? = null

    override fun showAuthorNovels(list: List<Any>) {
        // 过滤掉当前这本书
        val authorList = list.filter { (it as? SimpleNovelBean)?.novelId != bookId }.toMutableList()
        // 作者没有其他作品时隐藏作者作品区域
        layoutBookDetailAuthor.visibility = if (authorList.isEmpty()) View.GONE else View.VISIBLE
        authorNovelList = authorList
        refreshRecommendList()
    }

    override fun onLoadComplete() {
        rotateAnim.cancel()
        isLoading = false
    }

    /**
     * Destroys the previously bound native ad before showing the new one. The title, type badges
     * and image fill the ad views, with the image skipped for type 3. advContainer and a list
     * holding clContainer are then passed to ad.bindView.
     */
    private fun bindNativeAd(ad: NativeAd) {
        nativeAd?.destroy()
        nativeAd = ad
        tvInfo.text = ad.getTitle()
        ivLogo.setType(ad.getType())
        tvAdvType.setType(ad.getType())
        if (ad.getType() != 3) {
            ivAdv.loadImage(ad.getImageUrl())
        }
        ad.bindView(advContainer, null, listOf(clContainer))
        // 点击关闭按钮
        viewClose.setOnClickListener {
            llAdvContainer.visibility = View.GONE
        }
    }

    fun setNativeAdLoader(loader: Releasable?) {
        nativeAdLoader = loader
    }

    fun setExpressAd(ad: TTNativeExpressAd) {
        expressAd = ad
    }

    @SuppressLint("SetTextI18n")
    fun bindDetail(detail: NovelDetail) {
        // firstLoad is cleared after the two requests, so later detail refreshes only update the
        // displayed fields.
        if (firstLoad) {
            detailPresenter.loadAuthorNovels(detail.author)
            requestRecommendNovels(detail.idStr, detail.id)
            firstLoad = false
        }
        introView.setIntro(detail.intro)
        introView.setMainRole(detail.mainRole)
        starView2.setMark(detail.score)
        starTv.text = detail.score.toString()
        if (commentEnabled) {
            // Re-applies the last known total. Before any total has arrived this is -1, which
            // shows the title with an empty count.
            showCommentTotal(lastCommentCount)
            loadHotComments()
            if (detail.comment_user_has == 1 && detail.comment_rank > 0) {
                // comment_addtime is in seconds, so it is multiplied by 1000 before being
                // formatted as a yyyy-MM-dd date.
                tvStarLabel.text = formatDate(detail.comment_addtime * 1000, "yyyy-MM-dd") + " 已点评"
                val rightDrawable = requireContext().drawableOf(R.drawable.ic_comment_write)
                // Bounds must be set here because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws with the drawable's own bounds; this makes
                // the icon 12dp square.
                rightDrawable.setBounds(0, 0, requireContext().dp2px(12f), requireContext().dp2px(12f))
                tvStarLabel.setCompoundDrawables(null, null, rightDrawable, null)
                star.setMark(detail.comment_rank)
            } else {
                star.setMark(0f)
                tvStarLabel.text = "轻点评分"
            }
        }
        // With no update time and no chapters the line is hidden. Otherwise it changes only when
        // showtime is set, so with showtime false it keeps its previous visibility.
        if (detail.updateTime == 0L && detail.chapterCount == 0) {
            tvUpdateTime.visibility = View.GONE
        } else if (detail.showtime) {
            // Fades in only when the line was hidden before, so repeated binds do not replay the
            // fade.
            val animate = tvUpdateTime.visibility == View.GONE
            tvUpdateTime.visibility = View.VISIBLE
            tvUpdateTime.text = resources.getString(R.string.n_update, formatUpdateTime(detail.updateTime * 1000))
            if (animate) {
                tvUpdateTime.alpha = 0f
                tvUpdateTime.animate().alpha(1f).start()
            }
        }
    }

    /**
     * Binds right away only when the view exists; otherwise initView binds the stored detail
     * later.
     */
    fun setNovelDetail(detail: NovelDetail) {
        this.detail = detail
        if (isViewInitialized()) {
            bindDetail(detail)
        }
    }

    fun bindCommentAvatars(comments: List<BookComment>) {
        // At most three comments are used, one per avatar view, so the else branch is never
        // reached with a comment.
        for ((i, comment) in comments.take(3).withIndex()) {
            val ivHeadImg = when (i) {
                0 -> ivHeadImg1
                1 -> ivHeadImg2
                2 -> ivHeadImg3
                else -> null
            }
            if (ivHeadImg != null) {
                ivHeadImg.setMaskColor(0)
                // HeadImageTransform center-crops the avatar and shows a default head as the
                // placeholder.
                ivHeadImg.loadImage(comment.avatar, HeadImageTransform(ivHeadImg))
            }
        }

    }

    override fun onCommentDeleted(deleted: Boolean) {
        val pending = pendingComment
        // pendingComment is cleared whether or not the delete succeeded.
        if (deleted && pending != null) {
            // Only a successful delete with a remembered comment removes the row and refreshes the
            // activity.
            commentAdapter.remove(pending)
            (getAttachedActivity() as BookDetailActivity).refreshDetail()
        }
        pendingComment = null
    }

    override fun showHotComments(comments: List<BookComment>, hasMore: Boolean) {
        commentAdapter.setData(comments)
        bindCommentAvatars(comments)
        // The empty-state view and the list are shown alternately. With no comments, the divider
        // gets a 15dp top margin instead of 0.
        flCommentEmpty.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        if (comments.isNotEmpty() ) {
            rvComment.visibility = View.VISIBLE
            lineComment.setTopMargin(0)
        } else {
            rvComment.visibility = View.GONE
            lineComment.setTopMargin(requireContext().dp2px(15f))
        }

    }

    /**
     * Starts at -1, meaning no total has been received yet; showCommentTotal updates it and
     * bindDetail replays it.
     */
    var lastCommentCount = -1

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_content_refresh -> {
                // The refresh button reloads the recommendations through requestRecommendNovels.
                val novelDetail = detail ?: return
                requestRecommendNovels(novelDetail.idStr, novelDetail.id)
            }
            R.id.tv_all_comment, R.id.tv_all_comment2 -> {
                val novelDetail = detail ?: return
                val postcard = ARouter.getInstance().build("/comment/list")
                postcard.withSerializable("book_detail", novelDetail)
                // Opens the comment list with request code 102, which onActivityResult checks
                // before refreshing.
                postcard.navigation(this, 102)

            }

        }
    }
    fun requestRecommendNovels(novelIdStr: String, novelId: Long) {
        // Ignores taps while a request is running, so the spinner and the request are not
        // restarted until onLoadComplete.
        if (isLoading)  return

        isLoading = true
        // Resetting makes the rotation start from the beginning each time.
        rotateAnim.reset()
        ivContentRefresh.startAnimation(rotateAnim)
        detailPresenter.loadRecommendNovels(novelIdStr, novelId)
    }

    private var recommendList: List<SimpleNovelBean>? = null

    override fun showRecommendNovels(novels: List<SimpleNovelBean>) {
        //推荐书籍加载完成后,提交到recyclerView
        recommendList = novels

        refreshRecommendList()

    }

    @SuppressLint("SetTextI18n")
    override fun showCommentTotal(commentCount: Int) {
        // The title is the same in both branches. With no comments, the total text is cleared.
        if (commentCount <= 0) {
            tvCommentTitle.text = "书评"
            tvCommentTotal.text = ""
        } else {
            tvCommentTitle.text = "书评"
            tvCommentTotal.text = "${commentCount}"
        }
        // Remembered so bindDetail can show it again after a rebind.
        lastCommentCount = commentCount
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 102) {
            // Either RESULT_OK or result code 11 from the comment list makes the host activity
            // refresh the detail.
            if (resultCode == Activity.RESULT_OK || resultCode == 11) {
                val activity = getAttachedActivity() as BookDetailActivity
                activity.refreshDetail()
            }
        }
    }
}
