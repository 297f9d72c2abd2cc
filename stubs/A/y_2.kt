// Stands in for androidx.core's AudioAttributes builder helpers (renamed)
package A

import android.media.AudioAttributes

object y_2 {
    @JvmStatic fun b(): AudioAttributes.Builder = AudioAttributes.Builder()

    @JvmStatic fun c(builder: AudioAttributes.Builder, contentType: Int): AudioAttributes.Builder = builder.setContentType(contentType)

    @JvmStatic fun e(builder: AudioAttributes.Builder, usage: Int): AudioAttributes.Builder = builder.setUsage(usage)

    @JvmStatic fun a(builder: AudioAttributes.Builder): AudioAttributes = builder.build()
}
