package com.lanlatra.novel.sharebean

import java.io.Serializable

/**
 * A book's detail, with the signed-in user's own rating (comment_*; comment_addtime in seconds).
 */
class NovelDetail : Serializable {
    /**
     * Serializable, so it can be put in a Bundle or Intent. Gson matches the field names to JSON
     * keys as written.
     */
    var id: Long = 0
    var idStr: String = ""
    var name: String = ""
    var author: String = ""
    var intro: String = ""
    var mainRole: String = ""
    var score: Float = 0f
    /** In seconds. */
    var updateTime: Long = 0
    var chapterCount: Int = 0
    var showtime: Boolean = false
    var comment_user_has: Int = 0
    var comment_rank: Float = 0f
    var comment_addtime: Long = 0
    var comment_content: String? = null
}
