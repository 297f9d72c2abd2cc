// Stands in for Apache HttpCore's AbstractHttpParams (renamed), extending the real one
package Z4

abstract class AbstractHttpParams : org.apache.http.params.AbstractHttpParams() {
    fun putIntParameter(value: Int, name: String) {
        setIntParameter(name, value)
    }
}
