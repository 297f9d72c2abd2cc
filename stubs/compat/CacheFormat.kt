// Stands in for androidx.core's EditorInfoCompat and InputConnectionCompat (renamed)
package compat

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

object CacheFormat {
    @JvmStatic
    fun setContentMimeTypes(editorInfo: EditorInfo, mimeTypes: Array<String>) = EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes)

    /** The app's listener mirrors OnCommitContentListener without implementing it; its onCommitContent is called. */
    @JvmStatic
    fun createWrapper(connection: InputConnection, editorInfo: EditorInfo, listener: Any): InputConnection {
        val commit = listener as? InputConnectionCompat.OnCommitContentListener ?: run {
            val method = listener.javaClass.getMethod("onCommitContent", InputContentInfoCompat::class.java, Int::class.java, Bundle::class.java)
            InputConnectionCompat.OnCommitContentListener { info, flags, opts -> method.invoke(listener, info, flags, opts) as Boolean }
        }
        return InputConnectionCompat.createWrapper(connection, editorInfo, commit)
    }
}
