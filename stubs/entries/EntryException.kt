// Stand-in for freemarker.template.TemplateModelException.
package entries

open class EntryException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
