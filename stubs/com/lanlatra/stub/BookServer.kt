/*
 * Stand-in for the book server: HTTP with JSON on 127.0.0.1, started in-process on a free port by
 * the start runner and by the tests. Its data comes from stubs/bookserver-data.json; likes,
 * comments, replies and ratings are kept in memory while it runs.
 */
package com.lanlatra.stub

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class BookServer private constructor(private val http: HttpServer, private val data: Data) {
    private val gson = Gson()
    private var recommendCalls = 0

    /** The server's address, as the app saves it as its apiDomain. */
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    private class User(val id: Long, val name: String, val nickname: String, val inviteCode: String,
                       val peopleCount: Int, val awardExpire: Long)
    private class Book(val id: Long, val name: String, val author: String, val intro: String, val mainRole: String,
                       val score: Float, val updateTime: Long, val chapterCount: Int, val showtime: Boolean)
    private class Rating(val bookId: Long, val userId: Long, var rank: Float, var content: String, var addtime: Long)
    private class Reply(val userId: Long, val content: String)
    private class Comment(val id: Long, val bookId: Long, val userId: Long, val content: String, val addtime: Long,
                          val likes: MutableList<Long>, val replies: MutableList<Reply>)
    private class Data(val users: List<User>, val books: List<Book>, @SerializedName("ratings") val ratingList: List<Rating>,
                       @SerializedName("comments") val commentList: List<Comment>) {
        @Transient var ratings = mutableListOf<Rating>()
        @Transient var comments = mutableListOf<Comment>()
    }

    private fun listen(): BookServer {
        data.ratings = data.ratingList.toMutableList()
        data.comments = data.commentList.toMutableList()
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, e.toString())
            } finally {
                exchange.close()
            }
        }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val user = exchange.requestHeaders.getFirst("token")?.let { token -> data.users.find { "token-${it.id}" == token } }
        if (path.startsWith("/image/")) {
            return sendImage(exchange, path)
        }
        val body: Any? = when (path) {
            "/static/config/37.json" -> mapOf("apiDomain" to url, "staticDomain" to url, "cacheDomain" to url, "shareDownUrl" to "$url/download")
            "/user/login" -> data.users.find { it.name == query["name"] }?.let { userJson(it) }
            "/book/detail" -> data.books.find { it.id == query.long("book_id") }?.let { bookDetail(it, user) }
            "/book/author" -> data.books.filter { it.author == query["author"] }.map(::simpleBook)
            "/book/recommend" -> recommend(query.long("book_id"))
            "/book/rate" -> rate(user ?: return unauthorized(exchange), query)
            "/comment/hot" -> hotComments(query, user)
            "/comment/like" -> data.comments.find { it.id == query.long("comment_id") }?.let {
                if (user == null) return unauthorized(exchange)
                it.likes.remove(user.id)
                if (query["like"] == "1") it.likes.add(user.id)
                result(true)
            }
            "/comment/delete" -> result(data.comments.removeIf { it.id == query.long("comment_id") && it.userId == user?.id })
            "/comment/reply" -> data.comments.find { it.id == query.long("comment_id") }?.let {
                it.replies.add(Reply(user?.id ?: return unauthorized(exchange), query["content"] ?: ""))
                result(true)
            }
            "/invite/info" -> (user ?: return unauthorized(exchange)).let {
                mapOf("inviteCode" to it.inviteCode, "peopleCount" to it.peopleCount.toString())
            }
            "/invite/award" -> mapOf("expire" to (user ?: return unauthorized(exchange)).awardExpire)
            else -> null
        }
        if (body == null) send(exchange, 404, "not found") else send(exchange, 200, gson.toJson(body))
    }

    private fun Map<String, String>.long(key: String) = this[key]?.toLongOrNull() ?: -1L

    private fun result(success: Boolean) = mapOf("success" to success)

    private fun userJson(user: User) =
        mapOf("id" to user.id, "nickname" to user.nickname, "token" to "token-${user.id}", "avatar" to "$url/image/user${user.id}.png")

    private fun bookDetail(book: Book, user: User?): Map<String, Any?> {
        val rating = data.ratings.find { it.bookId == book.id && it.userId == user?.id }
        return mapOf(
            "id" to book.id, "idStr" to book.id.toString(), "name" to book.name, "author" to book.author,
            "intro" to book.intro, "mainRole" to book.mainRole, "score" to book.score, "updateTime" to book.updateTime,
            "chapterCount" to book.chapterCount, "showtime" to book.showtime,
            "comment_user_has" to (if (rating == null) 0 else 1), "comment_rank" to (rating?.rank ?: 0f),
            "comment_addtime" to (rating?.addtime ?: 0L), "comment_content" to rating?.content
        )
    }

    private fun simpleBook(book: Book) =
        mapOf("novelId" to book.id, "name" to book.name, "author" to book.author, "cover" to "$url/image/cover${book.id}.png")

    /** Three books other than the given one, starting one further along on every call. */
    private fun recommend(bookId: Long): List<Map<String, Any>> {
        val others = data.books.filter { it.id != bookId }
        val start = recommendCalls++
        return List(minOf(3, others.size)) { simpleBook(others[(start + it) % others.size]) }
    }

    private fun rate(user: User, query: Map<String, String>): Map<String, Boolean> {
        val bookId = query.long("book_id")
        val rating = data.ratings.find { it.bookId == bookId && it.userId == user.id }
            ?: Rating(bookId, user.id, 0f, "", 0).also { data.ratings.add(it) }
        rating.rank = query["rank"]?.toFloatOrNull() ?: 0f
        rating.content = query["content"] ?: ""
        rating.addtime = System.currentTimeMillis() / 1000
        return result(true)
    }

    private fun hotComments(query: Map<String, String>, user: User?): Map<String, Any> {
        val all = data.comments.filter { it.bookId == query.long("book_id") }
            .let { list -> if (query["sort"] == "hot") list.sortedByDescending { it.likes.size } else list.sortedByDescending { it.addtime } }
        val size = query["size"]?.toIntOrNull() ?: 10
        val skipped = ((query["page"]?.toIntOrNull() ?: 1) - 1) * size
        val page = all.drop(skipped).take(size)
        return mapOf("total" to all.size, "hasMore" to (skipped + page.size < all.size),
            "list" to page.map { comment ->
                val author = data.users.first { it.id == comment.userId }
                mapOf("id" to comment.id, "userId" to comment.userId, "nickname" to author.nickname,
                    "avatar" to "$url/image/user${author.id}.png", "content" to comment.content, "addtime" to comment.addtime,
                    "likeCount" to comment.likes.size, "isLike" to (if (user != null && user.id in comment.likes) 1 else 0),
                    "replyCount" to comment.replies.size)
            })
    }

    private fun unauthorized(exchange: HttpExchange) = send(exchange, 401, "sign in first")

    /** A plain solid square, its colour taken from the image's name. */
    private fun sendImage(exchange: HttpExchange, path: String) {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val color = 0x404040 or (path.hashCode() and 0xBFBFBF)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, color)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun send(exchange: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        /** Starts a server with the stored data on a free port of 127.0.0.1. */
        @JvmStatic
        fun start(): BookServer {
            val text = BookServer::class.java.getResourceAsStream("/stubs/bookserver-data.json")!!.reader().readText()
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            return BookServer(http, Gson().fromJson(text, Data::class.java)).listen()
        }
    }
}
