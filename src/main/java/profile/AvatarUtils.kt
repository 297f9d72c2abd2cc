package profile

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import com.soltetix.messenger.R

/** Numbered avatars for people without a picture: the default avatar in a colour of its own. */
object AvatarUtils {
    @JvmStatic
    fun setAvatar(view: ImageView, number: Int) {
        view.setImageResource(R.drawable.ic_avatar_default)
        view.setColorFilter(Color.HSVToColor(floatArrayOf(number * 47f % 360f, 0.5f, 0.85f)), PorterDuff.Mode.SRC_ATOP)
    }
}
