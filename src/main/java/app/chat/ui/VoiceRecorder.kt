package app.chat.ui

import android.content.Context
import android.content.pm.PackageManager

/** Voice clips for the chat input, recorded with the device's microphone. */
class VoiceRecorder(private val context: Context) {
    fun isAvailable(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
}
