package app.base.mvp

object PresenterHolder {
    /**
     * Creates, on first use, the class that [owner]'s [PresenterBinding] names.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> lazyPresenter(owner: Any): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
        // Throws when the owner's class lacks PresenterBinding or the named class has no
        // no-argument constructor.
        owner.javaClass.getAnnotation(PresenterBinding::class.java)!!.value.java.getDeclaredConstructor().newInstance() as T
    }
}
