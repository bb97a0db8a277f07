/*
 * Hosts the React Native screen and passes along text that was shared into the app at launch. The
 * delegate reads the launching intent through getSharedText. When that returns a list, the
 * delegate hands it to the JavaScript root component as a "share" string array in the launch
 * options. Intents delivered later reach ShareModule through onNewIntent. onCreate also lets the
 * window draw beyond the screen decorations.
 */
package sh.middly.instarchive

import android.os.Bundle
import android.view.WindowManager
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import sh.middly.instarchive.module.getSharedText

class MainActivity : ReactActivity() {

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String = "Instarchive"

    override fun createReactActivityDelegate(): ReactActivityDelegate =
        object : DefaultReactActivityDelegate(
            this,
            mainComponentName,
            DefaultNewArchitectureEntryPoint.fabricEnabled
        ) {
            // Returns null when the intent is not a text/plain share, so the component gets no
            // launch props. An empty list still produces a bundle: for example, ACTION_SEND with
            // no EXTRA_TEXT gives an empty "share" array.
            override fun getLaunchOptions(): Bundle? {
                val sharedText = getSharedText(this@MainActivity.intent)

                if (sharedText != null) {
                    val bundle = Bundle()
                    bundle.putStringArrayList("share", ArrayList(sharedText))
                    return bundle
                }

                return null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means the superclass never restores saved
        // state, so the React tree starts fresh after the activity is recreated.
        super.onCreate(null)

        // With FLAG_LAYOUT_NO_LIMITS set, content can lay out behind the status and navigation
        // bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }
}
