/*
 * One book entry, as the author and recommend endpoints return in lists.
 */
package com.lanlatra.novel.sharebean

class SimpleNovelBean(val novelId: Long, val name: String, val author: String, val cover: String?)
