package com.lanlatra.novel.sharebean

/**
 * Has a no-argument constructor, so fields absent from the JSON keep these defaults.
 */
class BookComment {
    var id: Long = 0
    var userId: Long = 0
    var nickname: String = ""
    var avatar: String? = null
    var content: String = ""
    var addtime: Long = 0
    var likeCount: Int = 0
    /** 1 when the signed-in user likes it. */
    var isLike: Int = 0
    var replyCount: Int = 0
}

/** One page of a book's comments, with the total count. */
class CommentPage(val total: Int, val hasMore: Boolean, val list: List<BookComment>)
