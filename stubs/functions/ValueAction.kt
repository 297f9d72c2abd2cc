// Stands in for RxJava 2's Consumer of any value under its renamed name.
package functions

typealias ValueAction = io.reactivex.functions.Consumer<Any?>
