// Stands in for RxJava's io.reactivex.functions.Action (renamed)
package k3

interface a_2 {
    fun run()
}
