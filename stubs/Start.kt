// The start: does the device's part and no more. Robolectric launches MainActivity, with a
// text/plain SEND intent when -Dshare="..." is given, and this prints what reached React Native.
// Run it with: mvn test -Dtest=Start -Dshare="some text"
package sh.middly.instarchive.stubs

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sh.middly.instarchive.MainActivity

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val intent = Intent()
        System.getProperty("share")?.let {
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, it)
        }
        val delegate = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().reactDelegate!!
        val rootView = delegate.reactRootView!!
        println("main component: ${rootView.jsModuleName}")
        println("launch options: ${rootView.appProperties}")
        println("packages: ${delegate.reactInstanceManager.packages.map { it.javaClass.name }}")
    }
}
