/*
 * Launches MainActivity under Robolectric, with or without a shared-text intent, and checks what
 * reaches React Native: the root view's module name, its launch options, the window flags and the
 * registered packages. Each test builds a fresh activity through launch, which runs it through the
 * whole create-to-resume lifecycle before returning it.
 */
package sh.middly.instarchive

import android.content.Intent
import android.view.WindowManager
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.shell.MainReactPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sh.middly.instarchive.module.InstarchivePackage

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun launch(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun textShare(action: String) = Intent(action).setType("text/plain")

    @Test
    fun aTextShareOpensTheAppWithTheShareLaunchOption() {
        val activity = launch(textShare(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "a post"))
        // The double bangs make a missing delegate or root view fail the test with a
        // NullPointerException rather than an assertion.
        val rootView = activity.reactDelegate!!.reactRootView!!

        assertEquals("Instarchive", rootView.jsModuleName)
        // Even a single ACTION_SEND arrives under the share key as a string list.
        assertEquals(listOf("a post"), rootView.appProperties!!.getStringArrayList("share"))
        val flags = activity.window.attributes.flags
        // The window must carry FLAG_LAYOUT_NO_LIMITS, so the content may extend under the system
        // bars.
        assertTrue(flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0)
    }

    @Test
    fun aMultipleShareDropsNullEntries() {
        // The null between the two strings must be dropped while the order of the others is kept.
        val intent = textShare(Intent.ACTION_SEND_MULTIPLE)
            .putStringArrayListExtra(Intent.EXTRA_TEXT, arrayListOf("one", null, "two"))
        val launchOptions = launch(intent).reactDelegate!!.reactRootView!!.appProperties!!

        assertEquals(listOf("one", "two"), launchOptions.getStringArrayList("share"))
    }

    @Test
    fun aPlainLaunchHasNoLaunchOptions() {
        // With no share, appProperties stays null rather than holding an empty bundle.
        assertNull(launch().reactDelegate!!.reactRootView!!.appProperties)
    }

    @Test
    fun reactNativeGetsTheAppsModules() {
        val activity = launch()
        val packages = activity.reactDelegate!!.reactInstanceManager.packages
        assertTrue(packages.any { it is MainReactPackage })
        // single() fails if the app's package is registered twice or not at all.
        val appPackage = packages.filterIsInstance<InstarchivePackage>().single()

        val context = BridgeReactContext(activity.application)
        // The expected list fixes both the module names and the order createNativeModules returns
        // them in.
        assertEquals(
            listOf("ShareModule", "SystemBarModule", "PhotosModule", "InAppReviewModule"),
            appPackage.createNativeModules(context).map { it.name }
        )
        assertTrue(appPackage.createViewManagers(context).isEmpty())
    }
}
