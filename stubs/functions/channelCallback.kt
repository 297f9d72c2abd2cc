// Stands in for a function interface (apply one value, get one back) under its renamed name.
package functions

interface channelCallback {
    fun apply(o: Any?): Any?
}
