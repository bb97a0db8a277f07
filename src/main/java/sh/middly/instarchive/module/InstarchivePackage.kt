/*
 * Registers the app's native modules with React Native: share, system bar, photos and in-app
 * review, each built on the same ReactApplicationContext. It supplies no custom view managers.
 */
package sh.middly.instarchive.module

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class InstarchivePackage : ReactPackage {
    /**
     * Each call builds a new list of new module instances. ShareModule subscribes to activity
     * events in its constructor, so each call also adds another listener.
     */
    override fun createNativeModules(
        reactContext: ReactApplicationContext
    ): MutableList<NativeModule> {
        val modules: MutableList<NativeModule> = ArrayList()
        modules.add(ShareModule(reactContext))
        modules.add(SystemBarModule(reactContext))
        modules.add(PhotosModule(reactContext))
        modules.add(InAppReviewModule(reactContext))
        return modules
    }

    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): MutableList<ViewManager<View, ReactShadowNode<*>?>> {
        return Collections.emptyList()
    }
}
