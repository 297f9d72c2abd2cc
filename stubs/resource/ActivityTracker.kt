// Stands in for Glide's DiskCache.Writer (renamed): what a disk cache entry is written with.
package resource

import java.io.File

fun interface ActivityTracker {
    fun write(file: File): Boolean
}
