/*
 * Supplies four tab pages for a bookstore screen. The first page is a book list whose argument
 * comes from the stored reading preference. The other three pages come from a FragmentProvider
 * that is looked up once when the adapter is built. A page that cannot be produced, including a
 * null result from the provider, falls back to an empty Fragment. clearFragments releases only the
 * cached first page: it empties that slot, moves the fragment to cachedFragments and notifies the
 * adapter.
 */
package app.bookstore.recommend

import androidx.fragment.app.Fragment
import app.reader.base.adapter.TabFragmentAdapter
import app.reader.base.global.Global
import app.reader.main.home.bookstore.popularize.ui.BookListFragments
import app.reader.service.provider.FragmentProvider
import com.lanlatra.novel.sharebean.ReadingPref

class BookstoreTabAdapter(fragment: Fragment) : TabFragmentAdapter(fragment) {

    /**
     * Looked up once per adapter instance; if it is null, pages 1 to 3 become blank Fragments.
     */
    private val fragmentProvider = e.a.a.c.a.b().a(FragmentProvider::class.java)

    override fun getPages(): Int {
        return 4
    }

    override fun getFragment(position: Int): Fragment {
        // The elvis operator after the when turns every null branch result into a blank Fragment,
        // so this method never returns null.
        return when (position) {
            0 -> {
                // The reading preference decides which list comes first
                val readingPref = Global.getInstance().get(ReadingPref::class.java)
                // A missing preference counts as 1. Gender 1 gives newInstance(0), and any other
                // value gives newInstance(1); for example, gender 2 gives newInstance(1).
                val startPos = readingPref?.gender ?: 1
                if (startPos == 1) {
                    if (position == 0) {
                        BookListFragments.newInstance(0)
                    } else {
                        BookListFragments.newInstance(1)
                    }
                } else {
                    if (position == 0) {
                        BookListFragments.newInstance(1)
                    } else {
                        BookListFragments.newInstance(0)
                    }
                }
            }
            1 -> {
                fragmentProvider?.provide(0)
            }
            2 -> {
                fragmentProvider?.provideDefault()
            }
            3 -> {
                fragmentProvider?.provide(0, true)
            }
            else -> null
        } ?: Fragment()
    }


    override fun clearFragments() {
        val fragmentCount = count
        fragments?.let {
            val fragmentManager = mFm
            val fragmentTransaction = fragmentManager.beginTransaction()
            for (i in 0 until fragmentCount) {
                // Only the first page is released
                if (i != 0) {
                    continue
                }
                // Slots that are already empty are skipped, so a second call does not add the same
                // fragment to cachedFragments again.
                val removeFragment = it[i] ?: continue
                it[i] = null
                cachedFragments.add(removeFragment)
                fragmentTransaction.c(removeFragment)
            }
            fragmentTransaction.d()
            notifyDataSetChanged()
        }
    }

}
