// Stands in for the two-argument function type a suspend lambda with a receiver compiles to.
package functions

typealias TwoArgCallback = Function2<Any?, Any?, Any?>
