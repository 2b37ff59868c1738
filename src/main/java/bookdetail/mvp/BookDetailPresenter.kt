/*
 * Loads a book page's author books and recommendations through BasePresenter, with results on the
 * main thread.
 */
package bookdetail.mvp

/**
 * The author's books and the recommendations of a book's page.
 */
class BookDetailPresenter(private val view: DetailView) : BasePresenter(), DetailPresenter {
    override fun loadAuthorNovels(author: String) {
        // On error the view gets an empty list, so it always receives an answer.
        api.getAuthorBooks(author).request({ view.showAuthorNovels(emptyList()) }) { view.showAuthorNovels(it) }
    }

    override fun loadRecommendNovels(bookIdStr: String, bookId: Long) {
        // onLoadComplete runs on success, after the books are shown, and on error, so loading
        // always ends.
        api.getRecommendBooks(bookIdStr).request({ view.onLoadComplete() }) {
            view.showRecommendNovels(it)
            view.onLoadComplete()
        }
    }
}
