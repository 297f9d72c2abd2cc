/*
 * Passes backup upload events to one callback: Unit on failure, and during an upload a percent
 * scaled into the 75–100 range of overall progress.
 */
package app.dialog

import com.bumptech.glide.c_2
import com.google.android.gms.tasks.OnFailureListener
import com.google.api.client.googleapis.media.MediaHttpUploader
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener
import java.io.IOException

class UploadListener(
	ignoredArg: Int,
	val callback: (Any?) -> Unit,
) : OnFailureListener,
	MediaHttpUploaderProgressListener {
	override fun onFailure(e: Exception) {
		callback.invoke(
			Unit,
		)
	}

	@Throws(IOException::class)
	override fun progressChanged(uploader: MediaHttpUploader) {
		// Other states send nothing; for example, progress 0.5 sends 75 + 12 = 87.
		if (uploader.uploadState == MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS) {
			c_2.n(
				"BackupHelper.backup",
				"Uploaded ${(uploader.progress * 100).toInt()}%",
			)
			// Upload covers the last quarter of the overall progress
			callback.invoke(75 + (uploader.progress * 25).toInt())
		}
	}
}
