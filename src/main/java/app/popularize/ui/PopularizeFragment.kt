/*
 * Screen that shows app-configured promotion text and, for a logged-in user, a QR code of the
 * share link, the invite count and the invite code. initViews draws the static content and
 * subscribes to config and User events, and User events route through refreshUserStatus. When
 * logged in, that method asks the presenter to load data, which returns through bindPopularize;
 * when logged out, it resets the screen. bindPopularize stores popularizeBean, which buildShareUrl
 * reads, then regenerates the QR bitmap and the invite text. qrBitmap and shareText are also read
 * later by saveQrPoster when it renders the off-screen poster.
 */
package app.popularize.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.base.helper.ShareUrlUtils
import app.base.mvp.PresenterBinding
import app.base.mvp.PresenterHolder
import app.base.qrcode.QrCodeGenerator
import app.base.ui.BaseFragment
import app.base.util.AppUtils
import app.base.util.DateUtils
import app.base.util.LoginNavigator
import app.base.util.ResUtils
import app.base.util.TimeUtils
import app.base.util.Toaster
import app.popularize.dialog.PopularizeShareDialog
import app.popularize.presenter.PopularizeBinder
import app.popularize.presenter.PopularizeModel
import app.poster.PosterSaver
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BarcodeFormat
import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.observe
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.novel.modules.index.bean.PopularizeBean
import com.lanlatra.novel.sharebean.ChannelInfo
import com.lanlatra.repository.bean.AppConfig
import core.config.ConfigObserver
import storage.kv.SpCache

/**
 * 推广界面
 */
@PresenterBinding(PopularizeBinder::class)
internal class PopularizeFragment : BaseFragment(R.layout.fragment_index_popularize),
    View.OnClickListener {

    /**
     * Replaced by generateQrCode, which recycles the previous bitmap first; saveQrPoster reuses it
     * for the poster image.
     */
    private var qrBitmap: Bitmap? = null // 二维码图片

    /**
     * Created lazily without synchronization, so it must be touched from one thread;
     * createPresenter returns this same instance.
     */
    private val presenter: PopularizePresenter by lazy(LazyThreadSafetyMode.NONE) { PopularizePresenter(this) }

    private val popularizeModel: PopularizeModel by PresenterHolder.lazyPresenter(this)

    /**
     * Last description set by showAppIntro; saveQrPoster copies it into the poster.
     */
    private var shareText: CharSequence? = null
    /**
     * Null before the first load or after logout, and then buildShareUrl adds no invite code.
     */
    private var popularizeBean: PopularizeBean? = null

    /**
     * Inflated on the first save and reused for every later save.
     */
    private var posterView: View? = null

    override fun initViews() {
        fillPopularizeContent()
        showAppIntro()
        setClickListener(R.id.tv_recording, this)
        setClickListener(R.id.tv_copy, this)
        inviteButton.setOnClickListener(this)

        // Only the description is redrawn on config change; the rows built by
        // fillPopularizeContent stay as first rendered.
        ConfigObserver.observe(this, {
            showAppIntro()
        }, false)
        observe(User::class.java, {
            refreshUserStatus()
        })
    }

    override fun createPresenter(): PopularizePresenter {
        return presenter
    }

    /**
     * 复制分享链接
     */
    fun copyShareUrl() {
        copyToClipboard(buildShareUrl())
    }

    /**
     * The channel is added before encodeUrl, and the invite code is appended afterwards, so the
     * code does not pass through that step.
     */
    private fun buildShareUrl(): String {
        var url = AppConfig.getAppConfig().share_url
        url = ShareUrlUtils.addChannel(url, ChannelInfo.getInstance())
        url = ShareUrlUtils.encodeUrl(url)
        // With no popularizeBean the encoded, channel-tagged URL is returned unchanged.
        url = popularizeBean?.let { ShareUrlUtils.appendParam(url, it.inviteCode) } ?: url
        return url
    }

    // 显示说明
    private fun showAppIntro() {
        shareText = AppConfig.getAppConfig().popularizeDesc
        popularizeTitleDescView.setText(shareText)
    }

    // 渲染推广内容
    private fun fillPopularizeContent() {
        // Clearing first keeps repeated calls from duplicating rows; a null list leaves the layout
        // empty.
        popularizeContentLayout.removeAllViews()
        val appConfig = AppConfig.getAppConfig()
        appConfig.popularizeInfoList?.forEach { content ->
            val contentView = LayoutInflater.from(requireContext()).inflate(
                R.layout.item_popularize_content,
                popularizeContentLayout,
                false
            )
            // Inflated with attachToRoot false, so the item view itself is returned and takes its
            // layout params from the parent before being added here.
            popularizeContentLayout.addView(contentView)
            val popularizeTitle = contentView.findViewById<TextView>(R.id.tv_popularize_title)
            popularizeTitle.text = content.title
            val popularizeDesc = contentView.findViewById<TextView>(R.id.tv_popularize_desc)
            popularizeDesc.text = content.content
        }
    }

    /**
     * The logged-in branch shows the cached award and starts an async load whose result arrives in
     * bindPopularize. Logging out clears the bean, so the QR code encodes the link without an
     * invite code.
     */
    private fun refreshUserStatus() {
        if (User.isLogin()) {
            showAppIntro()
            refreshInviteAward()
            presenter.loadData()
        } else {
            popularizeBean = null
            // 二维码
            generateQrCode()
            // 无数据
            bindInviteText("", null)
            // 邀请奖励
            inviteAwardView.visibility = View.INVISIBLE
        }
    }

    /**
     * 生成二维码
     */
    private fun generateQrCode() {
        // The 160dp square is converted to pixels for the current density.
        val url = buildShareUrl()
        val image = QrCodeGenerator().encode(
            url,
            BarcodeFormat.QR_CODE,
            ResUtils.toPx(requireContext(), 160F),
            ResUtils.toPx(requireContext(), 160F)
        )
        // The new image is encoded before the old one is recycled, and runCatching swallows any
        // exception thrown by recycle.
        runCatching {
            qrBitmap?.recycle()
        }
        QrCodeGenerator.addLogo(
            image,
            ResUtils.drawable(requireContext(), R.mipmap.ic_launcher)
        )
        // The logo is drawn onto the new image before it becomes current and is shown.
        qrBitmap = image
        qrCodeView.setImageBitmap(qrBitmap)
    }

    // 保存推广海报
    @SuppressLint("")
    private fun saveQrPoster() {
        if (posterView == null) {
            val view = View.inflate(
                requireContext(),
                R.layout.fragment_index_popularize_screen, null
            )
            val appName = AppUtils.appName(App.getInstance())
            view.findViewById<TextView>(R.id.tv_popularize_app_name).text = appName
            view.findViewById<TextView>(R.id.tv_save_hint).text =
                "长按二维码 立即下载 $appName"
            posterView = view
        }
        // The QR image and description are rebound on every save because both can change between
        // saves. The view is never attached to a window, so it has no size until measureAndLayout
        // runs.
        posterView?.apply {
            findViewById<ImageView>(R.id.iv_qrcode2).setImageBitmap(qrBitmap)
            findViewById<TextView>(R.id.tv_popularize_title_desc2).setText(shareText)
            measureAndLayout(this)
        }

        PosterSaver.save(posterView, requireActivity())
        Toaster.show(this, "推广二维码 已经保存至 相册")
    }

    // 填充邀请奖励信息
    private fun refreshInviteAward() {
        // Handles three cases from the stored value. -1 shows the view with empty text. A time
        // before now hides the view and leaves the text null. A later time shows it formatted,
        // e.g. a stored time one hour ahead renders as yyyy-MM-dd HH:mm:ss.
        var awardContent: String? = null
        val time = SpCache.getLong("invite_award_long")
        if (time == -1L) {
            inviteAwardView.visibility = View.VISIBLE
            awardContent = ""
        } else if (time < TimeUtils.now()) {
            inviteAwardView.visibility = View.INVISIBLE
        } else {
            inviteAwardView.visibility = View.VISIBLE
            awardContent = DateUtils.format(time, "yyyy-MM-dd HH:mm:ss")
        }
        inviteAwardView.setText(awardContent)
    }

    override fun onResume() {
        // Reloads on each resume only when the fragment is visible and the user is logged in.
        if (isFragmentVisible && User.isLogin()) {
            presenter.loadData()
        }
        super.onResume()
    }

    /**
     * Invite and copy both require login and otherwise open the login screen; the record entry
     * opens without a check.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_invite -> {
                val context = requireContext()
                if (User.isLogin()) {
                    // Invite data is requested as the dialog opens; the dialog's two callbacks
                    // copy the link and save the poster.
                    presenter.loadInviteData()
                    PopularizeShareDialog(
                        requireContext(),
                        { copyShareUrl() },
                        { saveQrPoster() }
                    ).show()
                } else {
                    LoginNavigator.navigateToLogin(context)
                }
            }
            R.id.tv_recording -> {
                // 推广记录
                ARouter.getInstance().build("/popular/userlist")
                    .navigation(requireContext())
            }
            R.id.tv_copy -> {
                val context = requireContext()
                if (User.isLogin()) {
                    // Reads the code back from the view, not from popularizeBean; the blank check
                    // skips copying when no code has been bound.
                    val inviteCode = inviteCodeView.text.toString()
                    if (inviteCode.isNotBlank()) {
                        copyToClipboard(inviteCode)
                    }
                } else {
                    LoginNavigator.navigateToLogin(context)
                }
            }
        }
    }

    /**
     * Puts the text on the system clipboard as plain text with a null label and confirms with a
     * toast.
     */
    private fun copyToClipboard(text: CharSequence) {
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, text)
        clipboard.setPrimaryClip(clip)
        Toaster.show(this, R.string.copy_success)
    }

    // 绑定数据
    fun bindPopularize(popularizeBean: PopularizeBean) {
        this.popularizeBean = popularizeBean

        // 二维码
        generateQrCode()

        // A missing count is shown as "0" and a missing code as an empty string.
        bindInviteText(popularizeBean.peopleCount ?: "0", popularizeBean.inviteCode ?: "")
    }

    /**
     * The count is composed as a styled span, the plain count and a second span with
     * colorDefaultText. The invite line shows the code when logged in and a login prompt
     * otherwise.
     */
    private fun bindInviteText(peopleCount: String, inviteCode: String?) {
        // 邀请人数
        popularizePeopleView.text = SpannableStringBuilder()
            .append(SpannableString("").apply {
                setSpan(
                    ShareTextStyle(textSize = null, textColor = null),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
            .append(peopleCount)
            .append(SpannableString("").apply {
                setSpan(
                    ShareTextStyle(
                        textSize = null,
                        textColor = ResUtils.color(requireContext(), R.color.colorDefaultText)
                    ), 0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
        if (User.isLogin()) {
            // 邀请码
            inviteCodeView.text = SpannableStringBuilder()
                .append(SpannableString("").apply {
                    setSpan(ShareTextStyle(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
                .append(inviteCode)
        } else {
            // 邀请码
            inviteCodeView.text = SpannableStringBuilder()
                .append(SpannableString("登陆后获取邀请码").apply {
                    setSpan(ShareTextStyle(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
        }
    }

    /**
     * Every span draws bold. A null size falls back to 11sp and a null colour to colorGray, so
     * ShareTextStyle() renders bold 11sp gray. It is an inner class because it calls
     * requireContext at draw time.
     */
    inner class ShareTextStyle(val textSize: Float? = null, val textColor: Int? = null) :
        CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = Typeface.DEFAULT_BOLD
            tp.textSize = ResUtils.toSp(requireContext(), textSize ?: 11F)
            tp.color = textColor
                ?: ResUtils.color(requireContext(), R.color.colorGray)
        }
    }

    /**
     * Width is forced to the fragment root's width, and height may grow up to the root's height,
     * so the poster matches the on-screen width.
     */
    private fun measureAndLayout(v: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            requireView().width,
            View.MeasureSpec.EXACTLY
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
            requireView().height,
            View.MeasureSpec.AT_MOST
        )
        //测量规则绑定在View身上
        v.measure(widthSpec, heightSpec)
        //按照规则重新布局view。
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * Each getter runs findViewById on every access and goes through requireView, which throws
     * when the fragment has no view.
     */
    private val qrCodeView get() = requireView().findViewById<ImageView>(R.id.iv_qrcode)

    private val popularizeContentLayout get() = requireView().findViewById<LinearLayout>(R.id.ll_popularize_content)

    private val inviteButton get() = requireView().findViewById<SimpleTextView>(R.id.tv_invite)

    private val inviteAwardView get() = requireView().findViewById<SimpleTextView>(R.id.tv_invite_award)

    private val popularizeTitleDescView get() = requireView().findViewById<SimpleTextView>(R.id.tv_popularize_title_desc)

    private val popularizePeopleView get() = requireView().findViewById<TextView>(R.id.tv_popularize_people)

    private val inviteCodeView get() = requireView().findViewById<TextView>(R.id.tv_invite_code)
}
