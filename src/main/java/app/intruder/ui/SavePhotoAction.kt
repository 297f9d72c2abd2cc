package app.intruder.ui

import com.soltetix.messenger.lock.PasswordActivity
import java.io.File

/**
 * Writes under the same name the detail screen loads and deletes; any existing file is
 * overwritten.
 */
fun SavePhotoAction(
    binding: PasswordActivity,
    time: Long,
    data: ByteArray
): () -> Unit = {
    File(binding.filesDir, "intruder$time.jpeg").writeBytes(data)
}
