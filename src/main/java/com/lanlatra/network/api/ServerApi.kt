package com.lanlatra.network.api

import com.lanlatra.repository.bean.OSSUrlBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface ServerApi {
    @GET
    fun getOSSUrl(@Url url: String): Observable<OSSUrlBean>
}
