package messaging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R

/** A settings screen's root, its ad container (layout) and three views in the screen's order. */
class SettingsBinding(
    @JvmField val root: View,
    @JvmField val layout: View,
    @JvmField val firstView: View,
    @JvmField val secondView: View,
    @JvmField val thirdView: View,
) {
    val adContainer: FrameLayout get() = layout as FrameLayout
    val translateSwitch: SwitchCompat get() = firstView as SwitchCompat
    val list: RecyclerView get() = secondView as RecyclerView
    val toolbar: Toolbar get() = thirdView as Toolbar

    companion object {
        /** Inflates activity_settings_translation. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SettingsBinding {
            val root = inflater.inflate(R.layout.activity_settings_translation, parent, false)
            if (attachToParent) parent?.addView(root)
            fun need(id: Int): View = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return SettingsBinding(root, need(R.id.adContainer), need(R.id.translateSwitch), need(R.id.list), need(R.id.toolbar))
        }
    }
}
