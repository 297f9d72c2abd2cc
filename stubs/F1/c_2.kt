// Stands in for Glide's QMediaStoreUriLoader factories (renamed), chosen by data class
package F1

import android.content.Context
import android.os.ParcelFileDescriptor
import E1.LoaderFactoryOf
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.stream.QMediaStoreUriLoader

class c_2(context: Context, dataClass: Class<*>) : LoaderFactoryOf {
    override val factory: ModelLoaderFactory<*, *> =
        if (dataClass == ParcelFileDescriptor::class.java) QMediaStoreUriLoader.FileDescriptorFactory(context)
        else QMediaStoreUriLoader.InputStreamFactory(context)
}
