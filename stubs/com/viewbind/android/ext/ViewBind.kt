/*
 * Stand-in for the view-binding library that no registry here serves: bindView(id) finds the view
 * with that id in the fragment's view each time the property is read.
 */
package com.viewbind.android.ext

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    ReadOnlyProperty { fragment, _ -> fragment.requireView().findViewById(id) }
