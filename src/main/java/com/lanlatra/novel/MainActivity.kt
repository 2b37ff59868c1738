/*
 * Puts one PopularizeFragment into the window's content view when the activity first starts.
 */
package com.lanlatra.novel

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.popularize.ui.PopularizeFragment

/**
 * The launcher screen: the invite page.
 */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from saved state, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, PopularizeFragment()).commitNow()
        }
    }
}
