// Stands in for Apache HttpCore's HttpContext (renamed): attributes by name.
package http

interface AttributeContext {
    fun lookup(s: String?): Any?
    fun put2(obj: Any?, str: String?)
}
