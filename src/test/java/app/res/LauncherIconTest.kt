/*
 * Checks that DrawableIds.ic_launcher is the same resource the manifest sets as the application
 * icon, and that it resolves by name and type to mipmap/ic_launcher with a loadable drawable.
 */
package app.res

import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import app.res.drawable.DrawableIds
import com.lanlatra.basic.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherIconTest {
    @Test
    fun drawableIdsLauncherIsTheManifestIcon() {
        // The cast fails unless the test application is App.
        val app = RuntimeEnvironment.getApplication() as App
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        assertEquals(DrawableIds.ic_launcher, info.icon)
        assertEquals("ic_launcher", app.resources.getResourceEntryName(DrawableIds.ic_launcher))
        assertEquals("mipmap", app.resources.getResourceTypeName(DrawableIds.ic_launcher))
        assertNotNull(app.getDrawable(DrawableIds.ic_launcher))
    }
}
