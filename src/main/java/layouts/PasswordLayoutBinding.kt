package layouts

import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.soltetix.messenger.emoji.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

/** Views of layout activity_password. */
class PasswordLayoutBinding(
    val root: ConstraintLayout,
    val adFrame: FrameLayout,
    val closeButton: ImageButton,
    val keypad: RecyclerView,
    val surface: SurfaceView,
    val messageText: TextView,
    val pin: EmojiTextView,
    val forgot: TextView,
    val title: TextView,
)
