package com.lanlatra.network

import com.lanlatra.basic.bean.User
import com.lanlatra.common.util.GsonProvider
import com.lanlatra.network.api.ServerApi
import com.lanlatra.repository.bean.OSSUrlBean
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Requests with a relative path go to the saved current [OSSUrlBean.apiDomain], read when each
 * request is made, with the signed-in user's token in the "token" header; absolute URLs are left
 * as they are. Calls run on the io scheduler.
 */
object ApiClient {
    /**
     * Retrofit needs a base URL. Requests to this host are the ones the interceptor sends to the
     * saved domain.
     */
    private const val CURRENT_DOMAIN = "http://current.api.domain/"
    private val currentDomainHost = HttpUrl.get(CURRENT_DOMAIN).host()

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val domain = OSSUrlBean.getCurrent()?.apiDomain?.let { HttpUrl.get(it) }
        // Absolute URLs keep their own host and get no token. With no saved domain, the request
        // goes out unchanged.
        if (domain == null || request.url().host() != currentDomainHost) {
            chain.proceed(request)
        } else {
            // Only scheme, host and port change. The request's path and query stay, and any path
            // in the saved domain is dropped.
            val url = request.url().newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port()).build()
            val builder = request.newBuilder().url(url)
            // No header is added when nobody is signed in.
            User.current()?.let { builder.header("token", it.token) }
            chain.proceed(builder.build())
        }
    }.build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(CURRENT_DOMAIN)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.get()))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()

    @JvmStatic
    val serverApi: ServerApi by lazy { retrofit.create(ServerApi::class.java) }
}
