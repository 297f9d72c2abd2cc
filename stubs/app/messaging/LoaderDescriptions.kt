// Stands in for FreeMarker's _TemplateLoaderUtils (renamed): the class name a template loader's toString starts with.
package app.messaging

object LoaderDescriptions {
    /** The object's class name without its package. */
    @JvmStatic
    fun classNameOf(o: Any): String = o.javaClass.simpleName
}
