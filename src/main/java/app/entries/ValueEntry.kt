// Stand-in for freemarker.template.TemplateHashModelEx2.KeyValuePair (a key and its value).
package app.entries

import app.values.Value
import app.values.ValueException

interface ValueEntry {
    fun getKey(): Value?

    @Throws(ValueException::class)
    fun getValue(): Value?
}
