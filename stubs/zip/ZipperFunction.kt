// Stand-in for RxJava's Function<Object[], R> as the zip operator's zipper.
package zip

fun interface ZipperFunction {
    @Throws(Exception::class)
    fun apply(values: Array<Any?>): Any?
}
