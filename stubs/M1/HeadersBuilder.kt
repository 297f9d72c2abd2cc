// Stands in for OkHttp's Headers.Builder (renamed): header names and values in order
package M1

class HeadersBuilder(capacity: Int) {
    private val namesAndValues = ArrayList<String>(capacity * 2)

    /** Removes every header with this name, ignoring case. */
    fun removeAll(name: String?) {
        var i = 0
        while (i < namesAndValues.size) {
            if (name.equals(namesAndValues[i], ignoreCase = true)) {
                namesAndValues.removeAt(i)
                namesAndValues.removeAt(i)
            } else {
                i += 2
            }
        }
    }
}
