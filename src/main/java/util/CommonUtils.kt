package util

import android.widget.ImageView
import android.widget.TextView
import app.util.StreamUtils

object CommonUtils {
    /** [value], when it is above zero; otherwise IllegalArgumentException naming [name]. */
    @JvmStatic
    fun requirePositive(value: Int, name: String): Int {
        require(value > 0) { "$name may not be negative or zero" }
        return value
    }

    /** The contact dialog's header: name (or letter) and avatar. */
    @JvmStatic
    fun bindContactHeader(nameView: TextView?, photoView: ImageView?, name: String?, number: String?, photoUri: String?, color: Int?) =
        StreamUtils.loadAvatar(nameView, photoView, name, number, photoUri, color)
}
