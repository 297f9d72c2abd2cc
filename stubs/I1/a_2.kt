// Stands in for Glide's ByteBuffer (kind 0) and ParcelFileDescriptor rewinder factories (renamed)
package I1

import E1.RewinderFactoryOf
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.resource.bytes.ByteBufferRewinder

class a_2(kind: Int) : RewinderFactoryOf {
    override val rewinderFactory: DataRewinder.Factory<*> =
        if (kind == 0) ByteBufferRewinder.Factory() else ParcelFileDescriptorRewinder.Factory()
}
