/*
 * Sends a book page's comment requests through BasePresenter. Results reach the view on the main
 * thread, and release drops pending ones.
 */
package bookdetail.mvp

/**
 * The comments of a book's page: loads, likes, deletes and replies.
 */
class BookCommentPresenter(private val view: DetailCommentView) : BasePresenter(), CommentPresenter {
    override fun loadComments(bookId: Long, page: Int, size: Int, sort: String, first: Boolean) {
        api.getHotComments(bookId, page, size, sort).request {
            // The total is shown only for the first load, so later pages only add comments.
            if (first) view.showCommentTotal(it.total)
            view.showHotComments(it.list, it.hasMore)
        }
    }

    override fun likeComment(commentId: Long, state: Int) {
        // Fire and forget: the result and any error are ignored, and the adapter already updated
        // the row.
        api.likeComment(commentId, state).request {}
    }

    override fun deleteComment(bookId: Long, commentId: Long) {
        // A failed request and a reply without success == true both report false to the view.
        api.deleteComment(bookId, commentId).request({ view.onCommentDeleted(false) }) { view.onCommentDeleted(it["success"] == true) }
    }

    override fun replyComment(replyId: Long, commentId: Long, content: String) {
        api.replyComment(replyId, commentId, content).request {}
    }
}
