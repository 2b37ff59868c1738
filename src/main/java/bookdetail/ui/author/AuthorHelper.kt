package bookdetail.ui.author

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bookdetail.adapter.RecommendAdapter
import com.lanlatra.novel.sharebean.SimpleNovelBean

/** The author's other books, shown as the recommendations are. */
class AuthorHelper : RecyclerView.Adapter<RecommendAdapter.Holder>() {
    private var items: List<Any> = emptyList()

    fun setData(items: MutableList<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecommendAdapter.Holder.create(parent)

    override fun onBindViewHolder(holder: RecommendAdapter.Holder, position: Int) = holder.bind(items[position] as SimpleNovelBean)
}

fun createAuthorHelper(context: Context): AuthorHelper = AuthorHelper()
