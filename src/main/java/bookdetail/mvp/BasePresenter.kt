package bookdetail.mvp

import com.app.basic.util.Releasable
import com.lanlatra.basic.util.onMain
import com.lanlatra.network.ApiClient
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Runs server requests with results on the main thread; releasing drops the pending ones.
 */
abstract class BasePresenter : Releasable {
    private val requests = CompositeDisposable()
    /**
     * Read on each use, so a replaced ApiClient.serverApi takes effect at once.
     */
    protected val api get() = ApiClient.serverApi

    /**
     * Errors are ignored unless onError is given; onNext runs on the main thread.
     */
    protected fun <T : Any> Observable<T>.request(onError: (Throwable) -> Unit = {}, onNext: (T) -> Unit) {
        requests.add(onMain().subscribe(onNext, onError))
    }

    /**
     * clear, not dispose, so requests can start again after a release.
     */
    override fun release() = requests.clear()
}
