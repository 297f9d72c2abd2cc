// Stands in for Apache HttpCore's HttpContext (renamed): named attributes of one execution; put takes the value first.
package app.notification

open class HttpContext {
    private val attributes = HashMap<String, Any?>()

    fun putAttribute(value: Any?, name: String) {
        attributes[name] = value
    }

    fun getAttribute(name: String): Any? = attributes[name]
}
