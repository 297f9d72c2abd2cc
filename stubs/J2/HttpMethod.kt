// Stands in for OkHttp's internal HttpMethod (renamed)
package J2

object HttpMethod {
    /** GET and HEAD carry no body; every other method may. */
    @JvmStatic fun permitsRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"
}
