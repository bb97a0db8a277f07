/*
 * Exercises the app's native modules against Robolectric's shadows: copying photos and videos into
 * MediaStore, system bar heights and the review request. Every test shares one promise whose
 * resolve callback stores the resolved arguments in resolved and whose reject callback sets
 * rejected, so a test checks which of the two ran and with what.
 */
package sh.middly.instarchive

import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.PromiseImpl
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sh.middly.instarchive.module.InAppReviewModule
import sh.middly.instarchive.module.PhotosModule
import sh.middly.instarchive.module.SystemBarModule

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = BridgeReactContext(RuntimeEnvironment.getApplication())
    private var resolved: List<Any?>? = null
    private var rejected = false
    /**
     * A resolve with no value arrives as a one-element array holding null, hence the listOf(null)
     * checks below.
     */
    private val promise = PromiseImpl({ resolved = it.toList() }, { rejected = true })

    @Test
    fun photosAndVideosAreCopiedIntoTheGallery() {
        val resolver = shadowOf(context.contentResolver)
        val image = ByteArrayOutputStream()
        val video = ByteArrayOutputStream()
        // Registering streams at ids 1 and 2 lets the shadow resolver accept writes to the rows
        // the two inserts are expected to return, so the copied bytes land in image and video.
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), image)
        resolver.registerOutputStream(Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/2"), video)
        val photos = PhotosModule(context)

        // The boolean picks the media kind: false for the jpg, true for the mp4.
        photos.add(folder.newFile("a.jpg").apply { writeText("image bytes") }.path, false, promise)
        // Checked between the two calls because the second resolve overwrites resolved.
        assertEquals(listOf(null), resolved)
        photos.add(folder.newFile("b.mp4").apply { writeText("video bytes") }.path, true, promise)

        // insertStatements keeps the inserts in call order, so the image insert comes first.
        val (imageInsert, videoInsert) = resolver.insertStatements
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageInsert.uri)
        assertEquals("a.jpg", imageInsert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("image/jpeg", imageInsert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals("Pictures", imageInsert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image bytes", image.toString())
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoInsert.uri)
        assertEquals("video/mp4", videoInsert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals("Movies", videoInsert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("video bytes", video.toString())
    }

    @Test
    fun aMissingFileRejectsThePromise() {
        // The file is never created, so the copy cannot open it and the promise must reject
        // without resolving.
        PhotosModule(context).add(File(folder.root, "gone.jpg").path, false, promise)

        assertTrue(rejected)
        assertNull(resolved)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun systemBarHeightsAreInPixels() {
        val systemBars = SystemBarModule(context)

        assertEquals(72, systemBars.getStatusBarHeight())
        assertEquals(144, systemBars.getNavigationBarHeight())
    }

    @Test
    fun aReviewRequestResolvesWithoutThePlayStore() {
        InAppReviewModule(context).requestReview(promise)
        // Runs what the request posted to the main looper before the promise is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(null), resolved)
    }
}
