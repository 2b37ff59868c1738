/*
 * A rating dialog for one book. The star widget and text box are filled from the given rating and
 * the book's saved comment. Commit sends both to the server. Only a successful response marks the
 * dialog committed and closes it. A failure shows a toast and keeps the dialog open so the user
 * can try again.
 */
package bookdetail.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.resources.R
import com.lanlatra.basic.util.onMain
import com.lanlatra.basic.widget.Star
import com.lanlatra.network.ApiClient
import com.lanlatra.novel.sharebean.NovelDetail

/**
 * Takes a rating and a text for [detail] and sends them to the server; it closes committed once the
 * server has them, or uncommitted on cancel.
 */
class BookDetailDialog private constructor(context: Context, private val detail: NovelDetail, private val rating: Float) : Dialog(context) {
    /**
     * Set only in the success callback, and before dismiss, so a dismiss listener reading
     * isCommitted sees true after a successful commit.
     */
    private var committed = false
    private lateinit var star: Star
    private lateinit var contentView: EditText

    /**
     * The views are lateinit, so getRating and getContent work only after onCreate has run, that
     * is, after the first show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_detail_rate)
        findViewById<TextView>(R.id.tv_rate_title).text = detail.name
        star = findViewById(R.id.star_rate)
        star.setMark(rating)
        star.setStarChangeListener { }
        contentView = findViewById(R.id.et_rate_content)
        // Prefills the user's earlier comment, so editing starts from the saved text.
        contentView.setText(detail.comment_content)
        findViewById<TextView>(R.id.tv_rate_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_rate_commit).setOnClickListener { commit() }
    }

    private fun commit() {
        // Reads the star mark and text at the time of the tap. The result arrives on the main
        // thread, so the dialog can be dismissed from it.
        ApiClient.serverApi.rateBook(detail.id, getRating(), getContent()).onMain().subscribe({
            committed = true
            dismiss()
        }, { Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show() })
    }

    /**
     * Stays false on cancel, on failure and until the server answers.
     */
    fun isCommitted(): Boolean = committed

    fun getRating(): Float = star.mark

    fun getContent(): String = contentView.text.toString()

    /**
     * The only way to build the dialog. A finishing or non-activity context yields null instead of
     * a window that cannot be shown.
     */
    companion object {
        /** Null when [context] is no running activity. */
        fun create(context: Context, detail: NovelDetail, rating: Float): BookDetailDialog? =
            if (context is Activity && !context.isFinishing) BookDetailDialog(context, detail, rating) else null
    }
}
