// Stand-in for androidx.emoji2.viewsintegration.EmojiEditableFactory (one shared Editable.Factory).
package app.text

import android.text.Editable
import android.text.SpannableStringBuilder

class FactoryHolder : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable = SpannableStringBuilder(source)

    companion object {
        @JvmField val lock = Any()
        @Volatile @JvmField var instance: FactoryHolder? = null
        @JvmField var changeWatcherClass: Class<*>? = null
    }
}
