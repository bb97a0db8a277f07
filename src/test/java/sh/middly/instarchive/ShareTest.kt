/*
 * Drives the share handling through a React context wired to fake bridge pieces, recording each
 * JavaScript event as a name and payload pair in emitted. fake builds a dynamic proxy for an
 * interface and routes every call to a lambda by method name, which supplies the CatalystInstance
 * and the device event emitter without native code. Creating the app's native modules on this
 * context is what makes onNewIntent reach the share code in each test.
 */
package sh.middly.instarchive

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import sh.middly.instarchive.module.InstarchivePackage
import sh.middly.instarchive.module.getSharedText
import sh.middly.instarchive.stubs.ShadowWritableNativeArray

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val emitted = ArrayList<Pair<String, Any?>>()

    /**
     * Calls the lambda does not handle return null, which a method with a primitive return type
     * would turn into a NullPointerException.
     */
    private inline fun <reified T> fake(noinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    // A React context as the bridge builds it, with the JavaScript side recording its events.
    private val context = BridgeReactContext(RuntimeEnvironment.getApplication()).apply {
        // Every emitter call is taken as emit(name, payload), so args 0 and 1 are the event name
        // and its data.
        val emitter = fake<RCTDeviceEventEmitter> { _, args -> emitted.add(args!![0] as String to args[1]) }
        // Real queues let the context run work on its threads; any queue exception is rethrown to
        // fail the test.
        val queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault()) { throw it }
        // Only getJSModule and getReactQueueConfiguration are answered; every other instance call
        // returns null.
        initializeWithInstance(fake<CatalystInstance> { name, _ ->
            when (name) {
                "getJSModule" -> emitter
                "getReactQueueConfiguration" -> queues
                else -> null
            }
        })
        // The returned list is not kept; the modules matter only for hooking into this context.
        InstarchivePackage().createNativeModules(this)
    }

    /**
     * The shadow's recorded strings are read because the array's own contents are held natively.
     */
    private fun strings(payload: Any?) =
        Shadow.extract<ShadowWritableNativeArray>(payload as WritableNativeArray).strings

    @Test
    fun aShareIntoTheRunningAppIsEmittedToJs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Resuming makes this the context's current activity, which onNewIntent needs before it
        // emits.
        context.onHostResume(activity)
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a post")

        context.onNewIntent(activity, share)
        // A non-share intent still emits NewShareEvent, but with a null payload.
        context.onNewIntent(activity, Intent(Intent.ACTION_VIEW))

        assertEquals(listOf("NewShareEvent", "NewShareEvent"), emitted.map { it.first })
        assertEquals(listOf("a post"), strings(emitted[0].second))
        assertNull(emitted[1].second)
        // The activity's intent is replaced by the newest one, even when it is not a share.
        assertEquals(Intent.ACTION_VIEW, activity.intent.action)
    }

    @Test
    fun withNoCurrentActivityNothingIsEmitted() {
        // A null activity stops emission even for a text share.
        context.onNewIntent(null, Intent(Intent.ACTION_SEND).setType("text/plain"))

        assertTrue(emitted.isEmpty())
    }

    @Test
    fun onlyPlainTextSendsAreShares() {
        val textSend = Intent(Intent.ACTION_SEND).setType("text/plain")

        // A text/plain SEND with no extra text gives an empty list, not null; any other type or
        // action gives null.
        assertEquals(emptyList<String>(), getSharedText(textSend))
        assertNull(getSharedText(Intent(Intent.ACTION_SEND).setType("text/html")))
        assertNull(getSharedText(Intent(Intent.ACTION_VIEW).setType("text/plain")))
    }
}
