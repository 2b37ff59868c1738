package bookdetail.ui.author

import android.content.Context
import bookdetail.adapter.RecommendAdapter
import com.lanlatra.novel.sharebean.SimpleNovelBean

/** The author's other books, shown as the recommendations are. */
class AuthorHelper : RecommendAdapter() {
    /**
     * Both setData overloads erase to List on the JVM, so this one needs its own name.
     */
    @JvmName("setAuthorData")
    fun setData(items: MutableList<Any>) = setData(items.filterIsInstance<SimpleNovelBean>())
}

fun createAuthorHelper(context: Context): AuthorHelper = AuthorHelper()
