package com.lanlatra.network.api

import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.index.bean.PopularizeBean
import com.lanlatra.repository.bean.OSSUrlBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ServerApi {
    @GET
    fun getOSSUrl(@Url url: String): Observable<OSSUrlBean>

    @POST("user/login")
    fun login(@Query("name") name: String): Observable<User>

    @GET("invite/info")
    fun getInviteInfo(): Observable<PopularizeBean>

    @GET("invite/award")
    fun getInviteAward(): Observable<Map<String, Long>>
}
