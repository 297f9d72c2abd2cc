// Stands in for a template engine's TemplateLoader (renamed): finds a source, reads it, dates it, closes it.
package templates

import java.io.Reader

interface TemplateSourceLoader {
    fun findResource(file: String?): Any?
    fun openReader(loaderContext: Any, charset: String?): Reader
    fun getLastModified(loaderContext: Any): Long
    fun closeResource(loaderContext: Any)
}
