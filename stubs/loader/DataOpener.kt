// Stands in for Glide's renamed DirectResourceLoader.ResourceOpener.
package loader

import android.content.res.Resources

interface DataOpener<T> {
    fun getDataClass(): Class<T>

    fun close(data: T)

    fun open(resources: Resources, resourceId: Int, theme: Resources.Theme?): T
}
