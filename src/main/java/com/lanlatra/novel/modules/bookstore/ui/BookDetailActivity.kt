package com.lanlatra.novel.modules.bookstore.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import bookdetail.ui.BookDetailFragment
import com.lanlatra.basic.util.onMain
import com.lanlatra.network.ApiClient
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A book's page (route /bookstore/book_detail, extra "book_id"): loads the book's detail from the
 * server and hands it to [BookDetailFragment].
 */
class BookDetailActivity : FragmentActivity() {
    private val bookId get() = intent.getLongExtra("book_id", 0)
    private var request: Disposable? = null
    private val fragment get() = supportFragmentManager.findFragmentById(android.R.id.content) as BookDetailFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so [fragment] finds it. On recreation it is
            // restored, not added again.
            val fragment = BookDetailFragment().apply { arguments = Bundle().apply { putLong("book_id", bookId) } }
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
        refreshDetail()
    }

    /** Loads the detail again; the fragment binds it when it arrives. */
    fun refreshDetail() {
        // Drops a request still running, so an older answer cannot overwrite a newer one.
        request?.dispose()
        // Errors are ignored and the screen keeps what it showed. A missing extra asks for book_id
        // 0.
        request = ApiClient.serverApi.getBookDetail(bookId).onMain().subscribe({ fragment.setNovelDetail(it) }, {})
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
