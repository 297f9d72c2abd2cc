// Stands in for RxJava 2's Consumer under its renamed name.
package reactive

typealias ValueConsumer<T> = io.reactivex.functions.Consumer<T>
