/*
 * Lets JavaScript ask Google Play to show its in-app review prompt. requestReview first fetches a
 * ReviewInfo, then launches the review flow on the current activity if one exists. It resolves the
 * promise with null once the request completes, whether the request succeeded or not.
 */
package sh.middly.instarchive.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

class InAppReviewModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private val mReactContext: ReactContext = reactContext

    override fun getName(): String {
        return "InAppReviewModule"
    }

    /**
     * The promise never rejects. A failed request, or no attached activity, still resolves with
     * null. Resolution also does not wait for the launched flow to finish.
     */
    @ReactMethod
    fun requestReview(promise: Promise) {
        val manager = ReviewManagerFactory.create(mReactContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val currentActivity = mReactContext.currentActivity
                currentActivity?.let { manager.launchReviewFlow(it, reviewInfo) }
            }
            promise.resolve(null)
        }
    }

    override fun canOverrideExistingModule(): Boolean {
        return true
    }
}
