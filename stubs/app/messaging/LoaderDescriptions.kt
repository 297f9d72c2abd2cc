// Stands in for Glide's Util/DebugUtils class-name helper under its renamed name.
package app.messaging

object LoaderDescriptions {
    /** The object's class name without its package. */
    @JvmStatic
    fun classNameOf(o: Any): String = o.javaClass.simpleName
}
