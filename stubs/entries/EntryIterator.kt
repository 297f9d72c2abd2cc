// Stand-in for freemarker.template.TemplateModelIterator.
package entries

interface EntryIterator {
    @Throws(EntryException::class)
    fun next(): EntryValue?

    @Throws(EntryException::class)
    fun hasNext(): Boolean
}
