package effects

import android.widget.ImageView
import android.widget.RelativeLayout

/** Views of the favourite celebration screen: the layout and its image. */
class ImageBinding(
    val root: RelativeLayout,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    val image: ImageView,
    @Suppress("UNUSED_PARAMETER") flag: Boolean,
)
