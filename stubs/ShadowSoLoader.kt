// Stand-in for the device's native loader: React Native's JNI libraries are Android .so files
// that this JVM cannot load, so SoLoader's initialisation (every init overload reaches this one)
// does nothing under Robolectric.
package sh.middly.instarchive.stubs

import android.content.Context
import com.facebook.soloader.SoFileLoader
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int, soFileLoader: SoFileLoader?) {
        }
    }
}
