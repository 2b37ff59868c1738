/*
 * Declares the server's endpoints as Retrofit calls, each returning an RxJava Observable that
 * ApiClient's Retrofit instance implements. Relative paths go through ApiClient's domain rewrite.
 * getOSSUrl takes its whole address at call time through @Url, so it can be called before any
 * domain is saved. Every parameter travels as a query string, even on POST, so those POSTs send no
 * form or JSON body.
 */
package com.lanlatra.network.api

import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.index.bean.PopularizeBean
import com.lanlatra.novel.sharebean.CommentPage
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.repository.bean.OSSUrlBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ServerApi {
    /**
     * The full URL comes from the caller, and the Observable emits one parsed OSSUrlBean.
     */
    @GET
    fun getOSSUrl(@Url url: String): Observable<OSSUrlBean>

    @POST("user/login")
    fun login(@Query("name") name: String): Observable<User>

    @GET("invite/info")
    fun getInviteInfo(): Observable<PopularizeBean>

    /**
     * Parsed into a plain map, so its keys are read exactly as the server sends them.
     */
    @GET("invite/award")
    fun getInviteAward(): Observable<Map<String, Long>>

    @GET("book/detail")
    fun getBookDetail(@Query("book_id") bookId: Long): Observable<NovelDetail>

    @GET("book/author")
    fun getAuthorBooks(@Query("author") author: String): Observable<List<SimpleNovelBean>>

    /**
     * Takes the book id as a String, unlike getBookDetail and the comment calls, which take a
     * Long.
     */
    @GET("book/recommend")
    fun getRecommendBooks(@Query("book_id") bookId: String): Observable<List<SimpleNovelBean>>

    /**
     * The review text goes into the URL as a query parameter, so Retrofit URL-encodes it.
     */
    @POST("book/rate")
    fun rateBook(@Query("book_id") bookId: Long, @Query("rank") rank: Float, @Query("content") content: String): Observable<Map<String, Boolean>>

    /**
     * page, size and sort select one CommentPage; sort is passed through unchanged.
     */
    @GET("comment/hot")
    fun getHotComments(@Query("book_id") bookId: Long, @Query("page") page: Int, @Query("size") size: Int, @Query("sort") sort: String): Observable<CommentPage>

    @POST("comment/like")
    fun likeComment(@Query("comment_id") commentId: Long, @Query("like") like: Int): Observable<Map<String, Boolean>>

    /**
     * Deleting needs both the book id and the comment id.
     */
    @POST("comment/delete")
    fun deleteComment(@Query("book_id") bookId: Long, @Query("comment_id") commentId: Long): Observable<Map<String, Boolean>>

    @POST("comment/reply")
    fun replyComment(@Query("reply_id") replyId: Long, @Query("comment_id") commentId: Long, @Query("content") content: String): Observable<Map<String, Boolean>>
}
