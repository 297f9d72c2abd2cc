// Stands in for RxJava 2's Predicate under its renamed name.
package reactive

typealias ValuePredicate<T> = io.reactivex.functions.Predicate<T>
