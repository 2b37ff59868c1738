/*
 * Feeds the bookstore home page list as a fixed sequence of rows, where each row's view type is
 * the layout resource id read from a typed array at that position. onCreateViewHolder picks a
 * holder for each layout. onBindViewHolder either calls the holder's bind or fills nested
 * SimpleRecyclerViews through HolderBinder, and all of them read the shared bookstore field, which
 * triggers a full rebind when it changes. Clicks on the headline recommendation come back to the
 * adapter's onClick. Banner holders start on bind and stop through unbind when their view leaves
 * the window.
 */
package app.bookstore.recommend

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.getResourceIdOrThrow
import androidx.recyclerview.widget.RecyclerView
import app.R
import cn.fxlcy.widget.SimpleRecyclerView
import com.lanlatra.novel.modules.index.bean.BookstoreBanner
import com.lanlatra.novel.modules.index.bean.BookstoreBean
import com.lanlatra.novel.modules.index.widget.MyRectangleIndicator
import com.lanlatra.novel.sharebean.BookStoreColumn
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.youth.banner.Banner
import com.youth.banner.indicator.Indicator
import com.youth.banner.indicator.RectangleIndicator
import common.adapter.BaseHolder
import common.adapter.HolderBinder
import common.adapter.ItemHolder
import common.util.ColorUtils
import common.util.cornerRadius
import common.util.loadImage
import common.util.toWordCount
import f.a.a.a.e.a
import skin.core.Skin
import skin.core.SkinApplier
import skin.core.SkinHelper
import skin.core.SkinManager
import skin.core.SkinView

/**
 * The number and layout of rows never depend on bookstore, only their content does. So every row
 * exists before data arrives, and holders read the data through safe calls.
 */
internal class BookstoreAdapter(
    private val context: Context, private val gender: Int, classifyJumper:  (type:String) -> Unit,
) : RecyclerView.Adapter<BaseHolder>(), View.OnClickListener {
    /**
     * The setter compares with equals, so assigning an equal BookstoreBean does nothing. Any
     * different value, including null, calls notifyDataSetChanged and every visible row rebinds.
     */
    var bookstore: BookstoreBean? = null
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    /**
     * The column list is fetched once for the gender given at construction. TitleHolder and the
     * recommend title row index into it with getOrNull, so a shorter list gives a null name
     * instead of an exception.
     */
    private val columns = BookStoreColumn.getColumns(gender)
    /**
     * Each entry of the typed array is read as a layout resource id, and getResourceIdOrThrow
     * throws if an entry is not a resource. The array is recycled right after copying. Position i
     * gets entry i as its view type, so the array order is the page's row order, and one layout
     * may appear at several positions.
     */
    private val viewTypes = context.resources.obtainTypedArray(R.array.fragment_index_boostore_child_layouts).let {
        Array(it.length()) { i ->
            it.getResourceIdOrThrow(i)
        }.also { _ -> it.recycle() }
    }

    /**
     * The count is the array length; for example, an array of 8 layouts always gives 8 rows, with
     * or without data.
     */
    override fun getItemCount(): Int = viewTypes.size
    override fun getItemViewType(position: Int): Int {
        return viewTypes.get(position)
    }

    /**
     * Only views with id cl_recommend are handled. Their tag is the SimpleNovelBean set by
     * RecommendHolder.bind(bean), and the cast fails if the tag is missing. The bean and its
     * bookId go into the "/bookstore/book_detail" chain together with the context.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cl_recommend -> {
                val bean = v.tag as SimpleNovelBean
                a.b().a("/bookstore/book_detail")
                    .a("book_id", bean.bookId)
                    .a("book_detail", bean)
                    .a(context)
            }
        }
    }

    /**
     * Layouts without a dedicated holder, such as the nested list rows, get a plain BaseHolder and
     * are filled in onBindViewHolder instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return when (viewType) {
            R.layout.item_index_bookstore_child_banner -> {
                BookstoreBannerHolder(parent, viewType)
            }
            R.layout.item_index_bookstore_child_rv_recommendv2 -> {
                RecommendHolder(parent, viewType)
            }
            R.layout.item_index_bookstore_child_menu_new -> {
                MenuHolder(parent, viewType)
            }
            R.layout.item_index_bookstore_child_title_with_more -> {
                TitleHolder(parent, viewType)
            }
            R.layout.item_index_bookstore_child_recommend_banner->
            {
                BannerRecommendHolder(parent,viewType)
            }
            else -> BaseHolder(parent, viewType)
        }
    }

    /**
     * This lets banner holders stop autoplay when scrolled off screen. adapterPosition may be -1
     * here, and the unbind overrides below ignore the position.
     */
    override fun onViewDetachedFromWindow(holder: BaseHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.unbind(holder.adapterPosition)
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {


        // Dispatch is by layout id, not by position. The title_with_more layout has no branch of
        // its own, so it reaches TitleHolder.bind through the else branch.
        when (holder.itemViewType) {
            R.layout.item_index_bookstore_child_banner ->
                holder.bind(position)
            R.layout.item_index_bookstore_child_menu_new -> {
                // the menu is not bound here
            }
            R.layout.item_index_bookstore_child_rv_recommendv2 ->
                holder.bind(position)
            // Here the row view itself is the nested list. Its helper is cached in the view's tag,
            // so a recycled row reuses the same NewNovelRecycler instead of making a new one on
            // each bind. The newNovel list and 6 are passed to HolderBinder.
            R.layout.item_index_bookstore_child_rv_new -> {
                (holder.itemView as SimpleRecyclerView).let { rv ->
                    val recycler = (rv.tag as? NewNovelRecycler) ?: NewNovelRecycler()
                        .also { rv.tag = it }
                    HolderBinder.bind(
                        rv, R.layout.item_index_bookstore_new, bookstore?.newNovel, 6,
                        bindHolder = recycler::bindHolder,
                        bindItem = { h: ItemHolder, item: SimpleNovelBean, _: Int -> recycler.bindItem(h, item) }
                    )
                }
            }
            // This uses the same tag caching as the new-novel row, with the classicNovel list and
            // 5.
            R.layout.item_index_bookstore_child_rv_final -> {
                (holder.itemView as SimpleRecyclerView).let { rv ->
                    val recycler = (rv.tag as? ClassicNovelRecycler) ?: ClassicNovelRecycler()
                        .also { rv.tag = it }
                    HolderBinder.bind(
                        rv, R.layout.item_index_bookstore_finalv2, bookstore?.classicNovel, 5,
                        bindHolder = recycler::bindHolder,
                        bindItem = { h: ItemHolder, item: SimpleNovelBean, _: Int -> recycler.bindItem(h, item) }
                    )
                }
            }
            // This nested list is found by id rv_heat inside the row rather than being the row
            // view. It is cached the same way and gets the heatNovel list and 8.
            R.layout.item_index_bookstore_child_rv_heat -> {
                (holder.findView(R.id.rv_heat) as SimpleRecyclerView).let { rv ->
                    val recycler = (rv.tag as? HeatNovelRecycler) ?: HeatNovelRecycler()
                        .also { rv.tag = it }
                    HolderBinder.bind(
                        rv, R.layout.item_index_bookstore_heat, bookstore?.heatNovel, 8,
                        bindHolder = recycler::bindHolder,
                        bindItem = { h: ItemHolder, item: SimpleNovelBean, _: Int -> recycler.bindItem(h, item) }
                    )
                }
            }
            R.layout.item_index_bookstore_child_recommend_title ->
            {
                (holder.findView(R.id.tv_title) as TextView).let{

                    // The title always shows the first column's name, and the text is null when
                    // the column list is empty.
                    val bookStoreColumn=columns.getOrNull(0)
                    it.text =bookStoreColumn?.name
                }
            }
            else -> holder.bind(position)
        }
    }

    /** column title with a "more" link */
    private inner class TitleHolder(parent: ViewGroup, layoutId: Int) :
        BaseHolder(parent, layoutId) {
        private val titleView = findView(R.id.tv_title) as TextView
        private val moreView = findView(R.id.tv_more) as TextView
        /**
         * The last bound adapter position starts at -1, so the first bind always runs. Binding the
         * same position again skips the work, which holds because the title depends only on
         * columns and position, not on bookstore.
         */
        private var position: Int = -1

        override fun bind(position: Int) {

            if (this.position != position) {

                // maps the adapter position to a column index
                val columnIndexOf : (Int) -> Int={

                    pos ->

                    when(pos){
                        // For example, position 4 gives column 2 and position 2 gives column 1.
                        // Any other position, including 0, falls back to column 0.
                        1,2-> 1;
                        4    -> 2;
                        6   ->   3
                        else -> 0;

                    }
                }

                val pos=columnIndexOf(position)
                titleView.text = columns.getOrNull(pos)?.name.toString()
                columns.getOrNull(pos)?.id
                // The listener captures pos, so the "more" link passes the same column index as
                // the shown title, along with the gender.
                moreView.setOnClickListener {

                    a.b().a("/bookstore/book_by_order_list")
                        .a("index", pos)
                        .a("gender", gender)
                        .a(context)
                }
                // The position is stored only after the work, so the check above compares against
                // the newly bound position next time.
                this.position = position
            }
        }
    }

    /** menu */
    private inner class MenuHolder(parent: ViewGroup, layoutId: Int) :
        BaseHolder(parent, layoutId) {
        /**
         * The flag is set on the first bind, and every later bind returns at once.
         */
        private var bound: Boolean = false
        override fun bind(position: Int) {
            if (bound) {
                return
            }

            bound = true
        }
    }

    /**
     * 推荐v2
     */
    private inner class RecommendHolder(parent: ViewGroup, layoutId: Int) :
        BaseHolder(parent, layoutId) {
        /**
         * Each view is looked up on first use and then cached by the lazy delegate.
         */
        private val coverView by lazy { itemView.findViewById<ImageView>(R.id.iv_cover) }
        private val titleView by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
        private val scoreView by lazy { itemView.findViewById<TextView>(R.id.tv_score) }
        private val introView by lazy { itemView.findViewById<TextView>(R.id.tv_intro) }
        private val authorView by lazy { itemView.findViewById<TextView>(R.id.tv_author) }
        private val categoryView by lazy { itemView.findViewById<TextView>(R.id.tv_category) }
        private val wordNumView by lazy { itemView.findViewById<TextView>(R.id.tv_wordnum) }
        private val rootView by lazy { itemView.findViewById<View>(R.id.cl_recommend) }
        private val recommendRecycler by lazy { itemView.findViewById<SimpleRecyclerView>(R.id.rv_recommend) }
        private var novels: List<SimpleNovelBean>? = null


        @SuppressLint("SetTextI18n")
        private fun bind(bean: SimpleNovelBean) {
            coverView.loadImage(bean.cover) {
                cornerRadius(context)
            }
            titleView.text = bean.title
            scoreView.text =
                context.getString(R.string.n_score, bean.score.toString())
            bean.intro.let {
                if (it.isNullOrBlank()) {
                    introView.visibility = View.INVISIBLE
                } else {
                    introView.text = bean.intro
                    introView.visibility = View.VISIBLE
                }
            }
            authorView.text = bean.author
            categoryView.text = bean.category
            wordNumView.text = bean.wordNum.toWordCount()
            // The tag and the adapter-level listener work together with onClick's cl_recommend
            // branch, which reads this tag back.
            rootView.tag = bean
            rootView.setOnClickListener(this@BookstoreAdapter)
        }

        override fun bind(position: Int) {
            val data = bookstore?.recommendsNovel
            // With null or empty recommendations, the headline card is made non-clickable and no
            // views are cleared, so earlier content stays on screen.
            if (data.isNullOrEmpty()) {
                rootView.isClickable = false
                return
            }
            if (data != this.novels) {
                // The first novel fills the headline and the rest go to the nested list. With 5
                // novels, item 0 is the headline and subList(1, 5) passes 4 items; with exactly 1
                // novel, the sublist is empty.
                bind(data[0])
                // bindHolder puts a placeholder color on the cover and disables clicks on the
                // item. bindItem loads the real cover, title and score, stores the bean in the tag
                // and attaches clickListener. 4 is passed with the list.
                HolderBinder.bind(
                    recommendRecycler,
                    R.layout.item_index_bookstore_recommend,
                    data.subList(1, data.size),
                    4,
                    bindHolder = { holder: ItemHolder ->
                        holder.setImageResource(R.id.iv_cover, R.color.colorDefaultLine)
                        holder.view.isClickable = false
                    },
                    bindItem = { holder: ItemHolder, bean: SimpleNovelBean, _: Int ->
                        holder.loadImage(R.id.iv_cover, bean.cover) {
                            cornerRadius(context)
                        }
                        holder.setText(R.id.tv_name, bean.title)
                        holder.setText(
                            R.id.tv_score,
                            context.getString(R.string.n_score, bean.score.toString())
                        )
                        holder.view.tag = bean
                        holder.setOnClickListener(clickListener)
                    }
                )
            }
        }

        /**
         * This property is initialized during construction and is used only in bindItem callbacks
         * that run after bind, so it is already set by then. It reads back the bean that bindItem
         * stored in the tag.
         */
        private val clickListener: View.OnClickListener = View.OnClickListener { v ->
            val bean = v.tag as SimpleNovelBean
            a.b().a("/bookstore/book_detail")
                .a("book_id", bean.bookId)
                .a("book_detail", bean)
                .a(context)
        }
    }

    /** banner */
    private inner class BookstoreBannerHolder(parent: ViewGroup, layoutId: Int) :
        BaseHolder(parent, layoutId) {
        private val banner: Banner<BookstoreBanner, BookstoreBannerAdapter>
        private val indicator: MyRectangleIndicator
        /**
         * Holds the last banner list shown, which bind compares element by element.
         */
        private var banners: List<BookstoreBanner>? = null

        init {
            banner = itemView.findViewById(R.id.banner)
            indicator = itemView.findViewById(R.id.indicator)

        }

        override fun bind(position: Int) {
            val data = bookstore?.banners
            // toTypedArray with contentEquals compares elements with equals, so a new list of
            // equal banners counts as unchanged. A null previous list never matches non-null data.
            // Changed data rebuilds the adapter and restarts the banner, while unchanged data only
            // restarts the autoplay that unbind stopped.
            if (data != null && !data.toTypedArray().contentEquals(banners?.toTypedArray())) {
                banners = data
                banner
                    .setAdapter(BookstoreBannerAdapter(data))
                    .setIndicator(indicator, false)
                    .start()
                // Registers the indicator with the skin manager so BannerIndicatorSkin recolors
                // it. This runs again each time the banner data changes.
                SkinManager.getInstance().register(
                    SkinView.create(
                        indicator,
                        null,
                        listOf(
                            BannerIndicatorSkin(indicator)
                        ),
                        true
                    )
                )

            } else {
                banner.start()
            }
        }

        /**
         * When data has been shown, the current page is re-selected without smooth scrolling, then
         * autoplay stops.
         */
        override fun unbind(position: Int) {
            if (banners != null) {
                banner.setCurrentItem(banner.currentItem, false)
            }
            banner.stop()
        }

        internal inner class BannerIndicatorSkin(private val target: MyRectangleIndicator) :
            SkinApplier<MyRectangleIndicator> {
            override fun apply(
                skinView: SkinView?,
                indicator: MyRectangleIndicator?,
                skin: Skin,

            ) {
                // Uses the constructor's target, not the indicator parameter. The selected color
                // comes from skin color 1, and invalidate redraws the indicator with it.
                val config = target.indicatorConfig
                config.setSelectedColor(skin.getColor(1))
                target.invalidate()
            }
        }
    }

        /** recommend banner */
        private inner class BannerRecommendHolder(
            parent: ViewGroup,
            layoutId: Int
        ) : BaseHolder(parent, layoutId) {

            private val banner: Banner<SimpleNovelBean, RecommendBannerAdapter>
            private var novels: List<SimpleNovelBean>? = null

            private val recommendRecycler by lazy { itemView.findViewById<RecyclerView>(R.id.rv_recommend) }

            /**
             * Created on the first data set and kept for the holder's lifetime.
             */
            private var indicator: Indicator? = null

            init {

                banner = findView(R.id.banner) as Banner<SimpleNovelBean, RecommendBannerAdapter>

            }

            override fun bind(position: Int) {
                val data = bookstore?.recommendsNovel
                // Uses the same element-wise comparison as the banner holder; unchanged data only
                // restarts autoplay.
                if (data != null && !data.toTypedArray().contentEquals(novels?.toTypedArray())) {

                    novels = data
                    var indicatorCreated=false;
                    // Creates the indicator only on the first data set and reuses it after that;
                    // indicatorCreated records whether this call made it.
                    val createIndicator: () -> Indicator = {
                        indicator ?: run {

                            val indicator = RectangleIndicator(context)
                            indicatorCreated=true;
                            this.indicator = indicator
                            indicator
                        }
                    }

                    // On the first call the lambda creates a RectangleIndicator, stores it in the
                    // field and sets indicatorCreated. Later calls return the stored indicator and
                    // leave the flag false.
                    val indicator = createIndicator();
                    banner
                        .setAdapter(RecommendBannerAdapter(gender, data))
                        .setIndicator(indicator)
                        .start()

                    // The same list also feeds rv_recommend, through a separate
                    // RecommendBannerAdapter instance.
                    recommendRecycler.adapter =
                        RecommendBannerAdapter(gender, data)



                    // Attaching only when this call created the indicator hooks the skin once per
                    // holder, even though data changes rebuild the banner adapter each time.
                    if(indicatorCreated)
                        SkinHelper.attach(
                            targetView = indicator as View,
                            targetSkins = listOf(

                                RecommendIndicatorSkin(indicator)
                            ),
                            isContentView = true,
                            isDecorView = true
                        )

                } else {
                    banner.start()
                }
            }

            /**
             * Re-selects the current page without smooth scrolling and stops autoplay, the same as
             * the banner holder.
             */
            override fun unbind(position: Int) {
                if (novels != null) {
                    banner.setCurrentItem(banner.currentItem, false)
                }
                banner.stop()
            }

            internal inner class RecommendIndicatorSkin(private val target:Indicator) :
                SkinApplier<RectangleIndicator> {
                override fun apply(
                    skinView: SkinView?,
                    indicator: RectangleIndicator?,
                    skin: Skin
                ) {
                    // Skin color 1 is used as is for the selected color, and is passed with 0x28
                    // to ColorUtils.withAlpha for the normal color. The target is cast to View so
                    // it can redraw.
                    val normalColor = skin.getColor(1)
                    target.getIndicatorConfig().setNormalColor(
                        ColorUtils.withAlpha(
                            normalColor,
                            0x28
                        )
                    )
                    target.getIndicatorConfig().setSelectedColor(normalColor)
                    (target as View).invalidate()
                }
            }
        }
    }
