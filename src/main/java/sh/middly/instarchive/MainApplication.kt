/*
 * Sets up the React Native runtime for the process. The host loads the "index" bundle with Hermes
 * on the old architecture and with developer support turned off. It registers the autolinked
 * packages plus InstarchivePackage, and reactHost is built from that same host. onCreate
 * initialises SoLoader with the merged library mapping.
 */
package sh.middly.instarchive

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import sh.middly.instarchive.module.InstarchivePackage

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              // InstarchivePackage is appended after the autolinked packages. Each of its modules
              // returns true from canOverrideExistingModule, so a name already used by an earlier
              // package does not block registration.
              add(InstarchivePackage())
            }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  /**
   * This is a getter, so getDefaultReactHost is called again on each access instead of the result
   * being stored in a field.
   */
  override val reactHost: ReactHost
    get() = getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, OpenSourceMergedSoMapping)
  }
}
