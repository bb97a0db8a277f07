// Stand-in for WritableNativeArray's native storage: keeps the strings that pushString gets.
package sh.middly.instarchive.stubs

import com.facebook.react.bridge.WritableNativeArray
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(WritableNativeArray::class)
class ShadowWritableNativeArray {
    val strings = ArrayList<String?>()

    /**
     * Only pushString is recorded; other pushes are not captured.
     */
    @Implementation
    fun pushString(value: String?) {
        strings.add(value)
    }
}
