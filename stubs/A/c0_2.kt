// Stands in for androidx.core.app.Person.Builder (renamed fields)
package A

import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat

class c0_2 {
    @JvmField var a: CharSequence? = null
    @JvmField var b: IconCompat? = null
    @JvmField var c: String? = null
    @JvmField var d: String? = null
    @JvmField var e = false
    @JvmField var f = false

    fun toPerson(): Person =
        Person.Builder().setName(a).setIcon(b).setUri(c).setKey(d).setBot(e).setImportant(f).build()
}
