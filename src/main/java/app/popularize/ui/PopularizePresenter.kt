package app.popularize.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.base.mvp.PresenterHolder
import app.popularize.presenter.PopularizeModel
import com.lanlatra.basic.util.onMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import storage.kv.SpCache

/**
 * Loads the invite data of the signed-in user for [fragment]; requests end with its view.
 */
internal class PopularizePresenter(private val fragment: PopularizeFragment) : LifecycleEventObserver {
    /**
     * The fragment's class needs a PresenterBinding; the model is made on first request.
     */
    private val model: PopularizeModel by PresenterHolder.lazyPresenter(fragment)
    private val requests = CompositeDisposable()

    /** The invite code and the people count, shown by bindPopularize. */
    fun loadData() {
        // Errors are swallowed, so a failed load leaves the earlier binding in place.
        requests.add(model.loadPopularize().onMain().subscribe({ fragment.bindPopularize(it) }, {}))
    }

    /** Stores the invite award's expiry, which the award line shows. */
    fun loadInviteData() {
        // No onMain here, so the value is stored on whatever thread the request emits on.
        requests.add(model.loadInviteAward().subscribe({ SpCache.put("invite_award_long", it) }, {}))
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // clear, not dispose, leaves the container usable for the next view's requests.
        if (event == Lifecycle.Event.ON_DESTROY) requests.clear()
    }
}
