package com.lanlatra.basic.global

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * App-wide values, one per class, that screens observe.
 */
object GlobalValues {
    /**
     * Plain HashMaps with no locking, so get, set and observe should all be called from one
     * thread.
     */
    private val values = HashMap<Class<*>, Any?>()
    private val observers = HashMap<Class<*>, MutableList<(Any?) -> Unit>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T? = values[type] as T?

    fun <T> set(type: Class<T>, value: T?) {
        values[type] = value
        // Notifies a copy of the list, so an observer may add or remove observers while being
        // called.
        observers[type]?.toList()?.forEach { it(value) }
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T> add(owner: LifecycleOwner, type: Class<T>, observer: (T?) -> Unit) {
        val list = observers.getOrPut(type) { mutableListOf() }
        val entry = observer as (Any?) -> Unit
        list.add(entry)
        // The entry leaves the list on ON_DESTROY. The emptied list stays in the map.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) list.remove(entry)
        })
        // The new observer gets the current value at once: null when none was ever set.
        observer(get(type))
    }
}

/**
 * Calls [observer] with the current value of [type] now and after each change, until this owner
 * is destroyed.
 */
fun <T> LifecycleOwner.observe(type: Class<T>, observer: (T?) -> Unit) = GlobalValues.add(this, type, observer)
