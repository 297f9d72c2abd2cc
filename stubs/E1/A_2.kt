// Stands in for Glide's ResourceLoader.StreamFactory and BitmapDrawableTranscoder, merged under one renamed class
package E1

import android.content.res.Resources
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.load.resource.transcode.BitmapDrawableTranscoder

class A_2(resources: Resources) : LoaderFactoryOf, TranscoderOf {
    override val factory = ResourceLoader.StreamFactory(resources)
    override val transcoder = BitmapDrawableTranscoder(resources)
}
