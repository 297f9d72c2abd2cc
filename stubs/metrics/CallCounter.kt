// Stands in for a call counter (a LongCounter's add-one).
package metrics

interface CallCounter {
    fun incrementCounter()
}
