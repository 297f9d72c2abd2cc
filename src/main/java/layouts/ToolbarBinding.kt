package layouts

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of the favourites screen: the bottom (ad) frame, the fragment container and the toolbar. */
class ToolbarBinding(
    val root: ConstraintLayout,
    val bottomFrame: FrameLayout,
    val container: FrameLayout,
    val toolbar: Toolbar,
    @Suppress("UNUSED_PARAMETER") kind: Int,
)
