package com.app.basic.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.app.basic.mvp.BindPresenters
import com.app.basic.util.Releasable

/**
 * Inflates [layoutId] and calls [initView]. With [requirePresenter], the presenters that
 * [BindPresenters] names are created with this fragment as their view; those that are
 * [Releasable] are released, and [releaseView] is called, when the view is torn down.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    open val requirePresenter: Boolean = false
    private var viewInitialized = false

    /**
     * Built once per fragment instance, so presenters outlive the view's recreation.
     */
    internal val presenters: List<Any> by lazy(LazyThreadSafetyMode.NONE) {
        // Without requirePresenter no annotation is needed; with it, a missing BindPresenters
        // throws.
        if (!requirePresenter) return@lazy emptyList()
        // Takes the first one-argument constructor that accepts this fragment; with none, first
        // throws.
        javaClass.getAnnotation(BindPresenters::class.java)!!.value.map { type ->
            type.java.constructors.first { it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(this) }.newInstance(this)
        }
    }

    abstract fun initView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewInitialized = true
        initView()
    }

    override fun onDestroyView() {
        // releaseView runs first, while the view still exists; presenters are released after it.
        releaseView()
        viewInitialized = false
        // Reading presenters here creates any not yet made, when requirePresenter is true.
        presenters.forEach { (it as? Releasable)?.release() }
        super.onDestroyView()
    }

    /** Frees what the view holds; called when the view is torn down. */
    open fun releaseView() {}

    /**
     * False once the view is gone or the activity is finishing.
     */
    fun isAlive(): Boolean = isAdded && view != null && activity?.isFinishing == false

    fun isViewInitialized(): Boolean = viewInitialized

    fun getAttachedActivity(): Activity? = activity

    fun setOnClickListener(id: Int, listener: View.OnClickListener) {
        requireView().findViewById<View>(id).setOnClickListener(listener)
    }
}
