/*
 * Binds recommended novels into the pages of a banner carousel, filling cover, title, intro,
 * score, author, category, word count and a column title for the given gender. The background
 * palette is read from resources on the first bind and reused after that; gender 2 selects one
 * colour array, and any other value selects the other. The column title is also computed only
 * once, from the first BookStoreColumn entry for the gender. A single shared click listener casts
 * the clicked view's tag to SimpleNovelBean and opens the book-detail route, so it relies on
 * holder.bind having stored the novel there.
 */
package app.bookstore.recommend

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.reader.base.adapter.CommonViewHolder
import app.reader.base.drawable.CommonDrawable
import app.reader.base.image.ImageRequest
import app.reader.base.util.ImageLoader
import app.reader.base.util.LazyUtils
import app.reader.base.util.WordCountFormat
import app.reader.main.R
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.sharebean.BookStoreColumn
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.youth.banner.adapter.BannerAdapter

internal class RecommendBannerAdapter(private val gender: Int, datas: List<SimpleNovelBean>) :
    BannerAdapter<SimpleNovelBean, CommonViewHolder>(datas) {

    /**
     * Computed on first access. getColumn must return at least one entry for this gender, or index
     * 0 throws.
     */
    private val columnTitle by LazyUtils.lazyValue {
        BookStoreColumn.getColumn(gender)[0].title
    }

    /**
     * Null until the first bind, then fixed for the lifetime of the adapter.
     */
    private var bannerColors: List<Int>? = null
    private val clickListener = BookClickListener

    override fun onBindView(
        holder: CommonViewHolder,
        data: SimpleNovelBean,
        position: Int,
        size: Int
    ) {
        val context = holder.itemView.context
        if (bannerColors == null) {
            val typedArray = context.resources.obtainTypedArray(
                when (gender) {
                    2 -> R.array.bookstore_recommend_banner_bg_colors_girl
                    else -> R.array.bookstore_recommend_banner_bg_colors_boys
                }
            )
            // Colour entries that cannot be resolved become 0. The array must not be empty,
            // because its size is used as a modulus below.
            bannerColors = MutableList(typedArray.length()) {
                typedArray.getColor(
                    it,
                    0
                )
            }
            // Recycled only after every colour has been copied into the list, because the
            // TypedArray cannot be read after recycle.
            typedArray.recycle()
        }

        // Both backgrounds are set on every bind because recycled holders may keep a colour set
        // earlier. Each position takes the next colour of the palette, cycling through it.
        val bannerColor = bannerColors!!.let { it[position % it.size] }
        setItemBackground(holder, R.id.bg_recommend1, bannerColor)
        setItemBackground(holder, R.id.tv_score, bannerColor)

        holder.setImage(R.id.iv_cover, data.cover, CoverGlideTransform(context))
        holder.setText(R.id.tv_title, data.title)
        holder.setText(R.id.tv_intro, data.intro)
        // The score goes through toString and is inserted into the n_score string resource.
        holder.setText(R.id.tv_score, holder.itemView.context.getString(R.string.n_score, data.score.toString()))
        holder.setText(R.id.tv_column_title, columnTitle)
        holder.setText(R.id.tv_author, "作者："+data.author)
        holder.setText(R.id.tv_category, data.category)
        holder.setText(R.id.tv_wordnum, WordCountFormat.format(data.wordCount))


        holder.bind(data)
        // One listener object serves every item, so it keeps no per-item state and reads the novel
        // from the clicked view.
        holder.setOnClickListener(clickListener)
    }


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_index_bookstore_recommend_banner,
            parent,
            false
        )
        return CommonViewHolder(itemView)
    }

    /*
    * 设置背景
    * */
    private fun setItemBackground(holder: CommonViewHolder, id: Int, background: Int) {
        // The view's background must be a CommonDrawable, or the cast throws. setColor is skipped
        // when the default colour already matches, which avoids a redundant update.
        holder.getView(id)
            .background.apply {
                this as CommonDrawable
                if (color.defaultColor != background) {
                    this.setColor(background)
                }
            }
    }

    /**
     * Passed to setImage as a transform: it center-crops the cover request, then hands it to
     * ImageLoader with the holder's context.
     */
    private class CoverGlideTransform(private val context: Context) :
        (ImageRequest<Drawable>) -> ImageRequest<*> {
        override fun invoke(requestBuilder: ImageRequest<Drawable>): ImageRequest<*> {
            val centerCropRequest = requestBuilder.centerCrop()
            return ImageLoader.load(centerCropRequest, context)
        }
    }

    object BookClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // If the tag is not a SimpleNovelBean, the cast throws. The book id is sent as a
            // separate string extra as well as being part of the bean.
            val bookDetailBean = v.tag as SimpleNovelBean
            v.context.let {
                ARouter.getInstance()
                    .build("/bookstore/book_detail")
                    .withString("book_id", bookDetailBean.bookId)
                    .a("book_detail", bookDetailBean)
                    .navigation(it)
            }
        }
    }
}
