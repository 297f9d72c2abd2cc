// Stands in for RxJava's io.reactivex.functions.Function (renamed)
package h1

interface b_2 {
    fun apply(o: Any?): Any?
}
