// Stand-in for freemarker.template.TemplateHashModelEx2.KeyValuePair.
package entries

interface EntryView {
    @Throws(EntryException::class)
    fun getKey(): EntryValue?

    @Throws(EntryException::class)
    fun getValue(): EntryValue?
}
