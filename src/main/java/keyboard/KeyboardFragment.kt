package keyboard

import androidx.fragment.app.Fragment
import com.soltetix.messenger.App

/** A panel shown in a chat's keyboard area; from its view's insets the system keyboard's height is kept for the panels. */
open class KeyboardFragment : Fragment() {
    fun app(): App = requireContext().applicationContext as App
}
