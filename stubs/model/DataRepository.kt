// Stands in for emoji2's MetadataRepo made from a typeface and its read metadata list (a private constructor there).
package model

import android.graphics.Typeface
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.flatbuffer.MetadataList

fun DataRepository(typeface: Typeface, metadataList: MetadataList): MetadataRepo =
    MetadataRepo::class.java.getDeclaredConstructor(Typeface::class.java, MetadataList::class.java)
        .apply { isAccessible = true }
        .newInstance(typeface, metadataList)
