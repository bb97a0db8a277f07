/*
 * Copies a local image or video file into the device's shared media collection. add chooses the
 * image or video helper and turns its outcome into a promise resolution or rejection. Each helper
 * first checks that the file exists. It then inserts a MediaStore row under Pictures or Movies and
 * streams the file's bytes into that row. If the copy does not complete, the helper deletes the
 * row again before throwing.
 */
package sh.middly.instarchive.module

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.io.FileInputStream

class PhotosModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val mReactContext: ReactContext = reactContext

    override fun getName(): String {
        return "PhotosModule"
    }


    /**
     * The promise is resolved only after the helper returns. Any exception it throws rejects the
     * promise.
     */
    @ReactMethod
    fun add(filePath: String, isVideo: Boolean, promise: Promise) {
        try {
            // Only the flag chooses the helper; the file's name and contents play no part in the
            // choice.
            if (isVideo) {
                addVideoToGallery(filePath)
            } else {
                addImageToGallery(filePath)
            }

            promise.resolve(null)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * Throws IllegalArgumentException for a missing file. Any stream or provider error is rethrown
     * after the inserted row is removed. A plain Exception is thrown when insert returns null or
     * no output stream opens.
     */
    @Throws(Exception::class)
    fun addImageToGallery(imagePath: String) {
        val file = File(imagePath)

        if (!file.exists()) {
            throw IllegalArgumentException("File does not exist at the specified path: $imagePath")
        }

        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, which is why only the first is
        // divided; for example, 1234567 ms becomes 1234 s. RELATIVE_PATH places the item in the
        // Pictures directory.
        val values = ContentValues().apply {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.name)
            put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }

        val contentResolver = mReactContext.contentResolver
        val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        if (imageUri != null) {
            // Returns only when copyTo ran. If openOutputStream gives null, both use blocks yield
            // null; the inserted row is then deleted and control falls through to the throw.
            try {
                val outputStream = contentResolver.openOutputStream(imageUri)
                // copyTo returns a Long byte count, so an empty source file still gives 0 rather
                // than null and counts as a successful copy.
                FileInputStream(file).use { inputStream ->
                    outputStream?.use { stream ->
                        inputStream.copyTo(stream)
                    }
                }?.let { return }
            } catch (e: Exception) {
                // Deleting before rethrowing keeps a failed copy from leaving an empty or partial
                // entry in the collection.
                contentResolver.delete(imageUri, null, null)
                throw e
            }
            contentResolver.delete(imageUri, null, null)
        }

        throw Exception("Failed to insert image into MediaStore")
    }

    @Throws(Exception::class)
    fun addVideoToGallery(videoPath: String) {
        val file = File(videoPath)

        if (!file.exists()) {
            throw IllegalArgumentException("File does not exist at the specified path: $videoPath")
        }

        // Mirrors the image values, but with video/mp4 and the Movies directory; DATE_ADDED is
        // again stored in seconds.
        val values = ContentValues().apply {
            put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.name)
            put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis())
            put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        }

        val contentResolver = mReactContext.contentResolver
        val videoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)

        if (videoUri != null) {
            // Cleanup matches the image helper. Any exception deletes the row before rethrowing,
            // and a null output stream deletes it and ends in the generic throw.
            try {
                val outputStream = contentResolver.openOutputStream(videoUri)
                FileInputStream(file).use { inputStream ->
                    outputStream?.use { stream ->
                        inputStream.copyTo(stream)
                    }
                }?.let { return }
            } catch (e: Exception) {
                contentResolver.delete(videoUri, null, null)
                throw e
            }
            contentResolver.delete(videoUri, null, null)
        }

        throw Exception("Failed to insert video into MediaStore")
    }

    /**
     * Returning true lets this module replace another registered module that has the same name.
     */
    override fun canOverrideExistingModule(): Boolean {
        return true
    }
}
