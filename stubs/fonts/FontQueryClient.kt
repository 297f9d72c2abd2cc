// Stand-in for androidx.core FontProvider's ContentQueryWrapper: queries a fonts provider, then releases it.
package fonts

import android.database.Cursor
import android.net.Uri

interface FontQueryClient {
    fun queryProvider(providerUri: Uri, projection: Array<String>, query: Array<String>): Cursor?

    fun close()
}
