package conversation

import encode.CacheKey
import resource.ActivityTracker
import java.io.File

/** Glide's disk cache as the image engine calls it: look a key up, write an entry, clear everything. */
interface ConversationCallback {
    fun getCacheFile(key: CacheKey): File?

    fun onResourceReady(key: CacheKey, resource: ActivityTracker)

    fun onCleared()
}
