/*
 * Sends text that is shared to an already running activity on to JavaScript. The module registers
 * itself as an activity listener when it is constructed. onNewIntent emits "NewShareEvent" with
 * the shared strings, or with null when the intent carries none. It then stores the intent on the
 * activity. getSharedText is the parser used both here and by MainActivity for the launch intent.
 */
package sh.middly.instarchive.module

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.modules.core.DeviceEventManagerModule

class ShareModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {
    private val mReactContext: ReactContext

    init {
        mReactContext = reactContext
        mReactContext.addActivityEventListener(this)
    }

    override fun getName(): String {
        return "ShareModule"
    }

    override fun onActivityResult(
        activity: Activity?, requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
    }

    override fun onNewIntent(intent: Intent?) {
        // When no activity is attached or the emitter is unavailable, nothing is emitted and the
        // activity's intent is left unchanged.
        val currentActivity = currentActivity ?: return

        val module =
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?: return

        if (intent != null) {
            val array: WritableArray = WritableNativeArray()
            val sharedText = getSharedText(intent)

            if (sharedText != null) {
                // Strings keep the order that getSharedText returned them in; an empty list still
                // emits an empty array rather than null.
                sharedText.forEach(array::pushString)
                module.emit("NewShareEvent", array)
            } else {
                module.emit("NewShareEvent", null)
            }
        } else {
            module.emit("NewShareEvent", null)
        }

        // After this, later reads of the activity's intent see the new intent instead of the one
        // the activity was started with.
        currentActivity.intent = intent
    }

    override fun canOverrideExistingModule(): Boolean {
        return true
    }
}

/**
 * Only text/plain ACTION_SEND and ACTION_SEND_MULTIPLE intents are parsed; any other action or
 * type returns null. A single send with no EXTRA_TEXT gives an empty list, while a multiple send
 * without the extra gives null.
 */
fun getSharedText(intent: Intent): List<String>? {
    val action = intent.action
    when {
        action == Intent.ACTION_SEND && "text/plain" == intent.type -> {
            return listOfNotNull(intent.getStringExtra(Intent.EXTRA_TEXT))
        }

        action == Intent.ACTION_SEND_MULTIPLE && "text/plain" == intent.type -> {
            return intent.getStringArrayListExtra(Intent.EXTRA_TEXT)?.filterNotNull()
        }

        else -> {
            return null
        }
    }
}
