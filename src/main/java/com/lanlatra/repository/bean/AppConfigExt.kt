/*
 * Loads the bundled default app config and fetches the remote OSS domain list, saving any usable
 * entries before telling the caller it is done. getOss builds one request per source, each wrapped
 * with withDefault(OSSUrlBean.emptyBean). zip combines their results, and the shared empty
 * placeholder is filtered out. onNext saves the remaining list and makes its first bean the
 * current domain set.
 */
package com.lanlatra.repository.bean

import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.app.App
import com.lanlatra.basic.util.withDefault
import com.lanlatra.common.util.readFromAssets
import com.lanlatra.network.api.ServerApi
import com.lanlatra.resource.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The getter reads and parses the raw resource again on every access, because nothing caches the
 * result.
 */
val appConfig: AppConfig
    get() = App.getInstance().readFromAssets(R.raw.default_config, object : TypeToken<AppConfig>() {}.type)

/**
 * listener.onFinish runs exactly once on every path: after completion, after an error, or at once when
 * no source is queued.
 */
fun getOss(api: ServerApi, listener: OssListener) {
    val ossUrlBeanList = ArrayList<Observable<OSSUrlBean>>()
    // The base address is a fixed non-blank literal, so the list always ends up with exactly one
    // source.
    var ossUrl = "https://oss-config.example"
    if (ossUrl.isNotBlank()) {
        ossUrl = "$ossUrl/static/config/37.json"
        ossUrlBeanList.add(api.getOSSUrl(ossUrl).withDefault(OSSUrlBean.emptyBean))
    }

    if (ossUrlBeanList.isNotEmpty()) {
        // OSSUrlBean does not override equals, so the filter drops only the shared EMPTY instance
        // by identity. With one source, the zipped list holds zero or one bean.
        Observable.zip(ossUrlBeanList) {
            // skip the empty placeholder bean
            it.asSequence()
                .filter { bean -> bean != null && bean != OSSUrlBean.emptyBean }
                .map {
                    (it as OSSUrlBean)
                }.toList()
        }.subscribe(object : Observer<List<OSSUrlBean>> {
            override fun onSubscribe(subscription: Disposable?) {
            }

            override fun onError(t: Throwable?) {
                listener.onFinish()
            }

            override fun onNext(t: List<OSSUrlBean>?) {
                // If only the placeholder came back, the list is empty and the stored values stay
                // unchanged.
                if (t?.isNotEmpty() == true) {
                    OSSUrlBean.saveList(t)
                    OSSUrlBean.saveCurrent(t[0])
                }
            }

            override fun onComplete() {
                listener.onFinish()
            }
        })
    } else {
        listener.onFinish()
    }

}
