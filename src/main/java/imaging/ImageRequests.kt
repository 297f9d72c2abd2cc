package imaging

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions

object ImageRequests {
    /** Image options with a grey placeholder while the image loads. */
    @JvmStatic
    fun defaultOptions(context: Context): RequestOptions =
        RequestOptions().placeholder(ColorDrawable(ContextCompat.getColor(context, android.R.color.darker_gray)))
}
