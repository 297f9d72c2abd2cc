// Stands in for Glide's FileLoader.Factory (renamed): file loading through the stream (kind 9) or descriptor opener
package E1

import com.bumptech.glide.load.model.FileLoader
import com.bumptech.glide.load.model.ModelLoaderFactory

class i(opener: C_2, kind: Int) : LoaderFactoryOf {
    override val factory: ModelLoaderFactory<*, *> =
        if (opener.kind == 9) FileLoader.StreamFactory() else FileLoader.FileDescriptorFactory()
}
