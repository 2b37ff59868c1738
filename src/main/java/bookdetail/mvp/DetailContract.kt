package bookdetail.mvp

import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.novel.sharebean.SimpleNovelBean

interface DetailView {
    fun showAuthorNovels(list: List<Any>)

    fun showRecommendNovels(novels: List<SimpleNovelBean>)

    /** The recommendations have loaded, or failed to. */
    fun onLoadComplete()
}

interface DetailCommentView {
    fun showHotComments(comments: List<BookComment>, hasMore: Boolean)

    /**
     * Called only for the first page's load.
     */
    fun showCommentTotal(commentCount: Int)

    /** [deleted] is true when the delete succeeded. */
    fun onCommentDeleted(deleted: Boolean)
}

interface DetailPresenter {
    fun loadAuthorNovels(author: String)

    fun loadRecommendNovels(bookIdStr: String, bookId: Long)
}

interface CommentPresenter {
    /**
     * [first] marks the first page; only then is the total shown.
     */
    fun loadComments(bookId: Long, page: Int, size: Int, sort: String, first: Boolean)

    /** [state] 1 likes, 0 takes the like back. */
    fun likeComment(commentId: Long, state: Int)

    fun deleteComment(bookId: Long, commentId: Long)

    /**
     * [replyId] is the author of the comment replied to, as the adapter passes it.
     */
    fun replyComment(replyId: Long, commentId: Long, content: String)
}
