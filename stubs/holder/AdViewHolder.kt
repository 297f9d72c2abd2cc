// Stands in for Glide's DiskCache (renamed): files by key.
package holder

import encode.CacheKey
import resource.ActivityTracker
import java.io.File

interface AdViewHolder {
    fun getCacheFile(key: CacheKey): File?
    fun onResourceReady(key: CacheKey, resource: ActivityTracker)
    fun onCleared()
}
