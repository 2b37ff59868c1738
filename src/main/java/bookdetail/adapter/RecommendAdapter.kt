/*
 * Shows a list of books with cover and name. It is open so that AuthorHelper can reuse it for an
 * author's books.
 */
package bookdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import com.app.basic.util.loadImage
import com.lanlatra.novel.sharebean.SimpleNovelBean

/** Recommended books: cover and name. */
open class RecommendAdapter : RecyclerView.Adapter<RecommendAdapter.Holder>() {
    /**
     * Keeps the caller's list itself, not a copy.
     */
    private var books: List<SimpleNovelBean> = emptyList()

    /**
     * Redraws every row, because nothing tracks which books changed.
     */
    fun setData(books: List<SimpleNovelBean>) {
        this.books = books
        notifyDataSetChanged()
    }

    override fun getItemCount() = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_book, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(books[position])

    /**
     * Nested, not inner, because rows need nothing from the adapter.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(book: SimpleNovelBean) {
            itemView.findViewById<TextView>(R.id.tv_book_name).text = book.name
            itemView.findViewById<ImageView>(R.id.iv_book_cover).loadImage(book.cover)
        }
    }
}
