package zalvinia

import android.graphics.PorterDuffColorFilter

/** A colour filter chosen by its implementer, read when an icon is tinted. */
interface ColorFilterProvider {
    val value: PorterDuffColorFilter
}
