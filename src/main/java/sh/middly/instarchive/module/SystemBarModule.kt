/*
 * Reports the status bar and navigation bar heights to JavaScript as synchronous calls. Both
 * methods look up the platform's dimension resource by name. They return its size in pixels, or 0
 * when the resource is missing.
 */
package sh.middly.instarchive.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SystemBarModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val mReactContext: ReactContext = reactContext

    override fun getName(): String {
        return "SystemBarModule"
    }

    /**
     * With isBlockingSynchronousMethod, JavaScript gets the Int as a direct return value instead
     * of through a promise. getIdentifier returns 0 for an unknown name, and the > 0 check turns
     * that into a height of 0.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getStatusBarHeight(): Int {
        val resourceId =
            mReactContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            mReactContext.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getNavigationBarHeight(): Int {
        val resourceId =
            mReactContext.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // The result is in pixels, not density-independent units. For example, a 48dp bar at
        // density 2.75 gives 132.
        return if (resourceId > 0) {
            mReactContext.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    override fun canOverrideExistingModule(): Boolean {
        return true
    }
}
