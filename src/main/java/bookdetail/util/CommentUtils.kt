package bookdetail.util

import com.lanlatra.novel.sharebean.BookComment

/** The like state a tap on [comment] sends: 1 to like it, 0 to take the like back. */
fun likeState(comment: BookComment): Int = if (comment.isLike == 1) 0 else 1
