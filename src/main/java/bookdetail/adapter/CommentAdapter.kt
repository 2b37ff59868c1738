/*
 * Shows a book's comments from its own list, which setData replaces and remove shrinks. Each bound
 * row gets listeners that capture that row's comment. A like changes the comment in place and
 * redraws only the like text. Delete and reply are passed to listeners set by the caller, and
 * nothing happens when none is set.
 */
package bookdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import com.app.basic.util.loadImage
import com.app.basic.util.startLogin
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.sharebean.BookComment

/**
 * The hot comments of book [bookId]. Like and reply need a signed-in user; only the user's own
 * comments can be deleted.
 */
class CommentAdapter(
    private val bookId: Long,
    private val onLike: (BookComment) -> Unit,
    private val fragment: Fragment
) : RecyclerView.Adapter<CommentAdapter.Holder>() {
    /**
     * Holds a copy of the given elements, so changes to the caller's list do not show here until
     * setData is called again.
     */
    private val comments = ArrayList<BookComment>()
    private var onDelete: ((BookComment) -> Unit)? = null
    private var onReply: ((replyId: Long, commentId: Long, content: String) -> Unit)? = null

    fun setOnDeleteListener(listener: (BookComment) -> Unit) {
        onDelete = listener
    }

    fun setOnReplyListener(listener: (replyId: Long, commentId: Long, content: String) -> Unit) {
        onReply = listener
    }

    fun setData(list: List<BookComment>) {
        comments.clear()
        comments.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Finds the comment with equals, removes the first match and animates only that row. A comment
     * not in the list does nothing.
     */
    fun remove(comment: BookComment) {
        val index = comments.indexOf(comment)
        if (index >= 0) {
            comments.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_book_comment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(comments[position])

    /**
     * Inner, so rows can reach the fragment and the delete and reply listeners of the adapter.
     */
    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val like = view.findViewById<TextView>(R.id.tv_comment_like)
        private val replyInput = view.findViewById<EditText>(R.id.et_comment_reply)

        fun bind(comment: BookComment) {
            itemView.findViewById<TextView>(R.id.tv_comment_nickname).text = comment.nickname
            itemView.findViewById<TextView>(R.id.tv_comment_content).text = comment.content
            itemView.findViewById<ImageView>(R.id.iv_comment_avatar).loadImage(comment.avatar)
            showLike(comment)
            // Listeners are set again on every bind, because recycled rows must act on the comment
            // they now show.
            like.setOnClickListener {
                if (!signedIn()) return@setOnClickListener
                // Runs before the local flip, so a listener that derives the state from isLike, as
                // likeState does, sends the change the tap asks for.
                onLike(comment)
                // Example: isLike 0 with likeCount 5 gives 6 and isLike 1. A second tap gives 5
                // and isLike 0 again.
                comment.likeCount += if (comment.isLike == 1) -1 else 1
                comment.isLike = 1 - comment.isLike
                showLike(comment)
            }
            val delete = itemView.findViewById<View>(R.id.tv_comment_delete)
            // When signed out, current() is null and no id equals null, so delete stays hidden.
            delete.visibility = if (comment.userId == User.current()?.id) View.VISIBLE else View.GONE
            delete.setOnClickListener { onDelete?.invoke(comment) }
            itemView.findViewById<View>(R.id.tv_comment_reply).setOnClickListener {
                val content = replyInput.text.toString().trim()
                // Empty text is checked first, so a blank reply never opens the sign-in screen.
                if (content.isEmpty() || !signedIn()) return@setOnClickListener
                // Passes the comment author's id as replyId. The box is cleared only after the
                // listener is called.
                onReply?.invoke(comment.userId, comment.id, content)
                replyInput.setText("")
            }
        }

        private fun showLike(comment: BookComment) {
            like.text = "${if (comment.isLike == 1) "已赞" else "赞"} ${comment.likeCount}"
        }

        // When signed out, opens the sign-in screen and then returns the login state read again,
        // which drops the tap unless the user is signed in by then.
        private fun signedIn(): Boolean {
            if (!User.isLogin()) fragment.requireContext().startLogin()
            return User.isLogin()
        }
    }
}
