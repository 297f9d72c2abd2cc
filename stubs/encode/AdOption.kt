// Stands in for Glide's ResourceEncoder (renamed): writes a resource to a file, and tells how it is stored.
package encode

import java.io.File

interface AdOption {
    fun encodeGifToFile(dataPool: Any, resource: File, chunkName: EncodeOptions): Boolean
    fun getEncodeSize(resource: EncodeOptions): Int
}
