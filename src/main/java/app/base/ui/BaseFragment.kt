/*
 * Creates the presenter and attaches it to the view's lifecycle before initViews runs, so views
 * can be wired to a presenter that already exists. Each new view gets a new presenter from
 * createPresenter.
 */
package app.base.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver

/**
 * Inflates [layoutId], then creates the presenter (a LifecycleObserver follows the view's
 * lifecycle) and calls [initViews].
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * Only checks that the fragment is added and not hidden; it does not check that a view exists.
     */
    val isFragmentVisible: Boolean
        get() = isAdded && !isHidden

    protected abstract fun initViews()

    protected open fun createPresenter(): Any? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (createPresenter() as? LifecycleObserver)?.let { viewLifecycleOwner.lifecycle.addObserver(it) }
        initViews()
    }

    /**
     * Works only while a view exists; requireView throws outside that window.
     */
    protected fun setClickListener(id: Int, listener: View.OnClickListener) {
        requireView().findViewById<View>(id).setOnClickListener(listener)
    }
}
