package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R

/**
 * A root and up to eight of its views in the order the screen gave them; each screen reads them
 * under its own names (emoji keyboard, voice recorder, lock settings, premium offer).
 */
class ProgressHolder(
    @JvmField val root: View,
    @JvmField val v1: View,
    @JvmField val v2: View,
    @JvmField val v3: View,
    @JvmField val v4: View,
    @JvmField val v5: View,
    @JvmField val v6: View,
    @JvmField val v7: View? = null,
    @JvmField val v8: View? = null,
) {
    val downloadButton: View get() = v1
    val backspaceButton: View get() = v2
    val downloadPanel: View get() = v3
    val progressBar: ProgressBar get() = v4 as ProgressBar
    val tabLayout: View get() = v5
    val statusText: View get() = v6
    val viewPager: View? get() = v7

    val action: ImageButton get() = v1 as ImageButton
    val progress: ProgressBar get() = v2 as ProgressBar
    val playback: ProgressBar get() = v3 as ProgressBar
    val filters: RecyclerView get() = v4 as RecyclerView
    val filterList: View get() = v4
    val playbackText: TextView get() = v5 as TextView
    val filterText: TextView get() = v6 as TextView
    val filterSelected: View get() = v7!!

    /** The lock settings' ad frame (v1), or the premium screen's purchase progress frame (v7). */
    val frame: FrameLayout get() = v1 as? FrameLayout ?: v7 as FrameLayout
    val emojiSwitch: SwitchCompat get() = v2 as SwitchCompat
    val intruderSelfieSwitch: SwitchCompat get() = v3 as SwitchCompat
    val secretNotificationsSwitch: SwitchCompat get() = v4 as SwitchCompat
    val numericSwitch: SwitchCompat get() = v5 as SwitchCompat
    val lockModeText: TextView get() = v6 as TextView
    val intruderRecordsText: TextView get() = v7 as TextView
    val toolbar: Toolbar get() = v8 as Toolbar

    val closeButton: ImageButton get() = v1 as ImageButton
    val trialBadge: TextView get() = v2 as TextView
    val trialDescView: TextView get() = v3 as TextView
    val trialTermsView: TextView get() = v4 as TextView
    val trialSecondTermsView: TextView get() = v5 as TextView
    val trialButton: Button get() = v6 as Button
    val button: View get() = v6
    val descView: View get() = v3
    val termsView: View get() = v4
    val terms2View: View get() = v5

    companion object {
        /** Inflates activity_premium. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ProgressHolder {
            val root = inflater.inflate(R.layout.activity_premium, null, false)
            fun need(id: Int): View = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return ProgressHolder(root, need(R.id.closeButton), need(R.id.trialBadge), need(R.id.trialDescView),
                need(R.id.trialTermsView), need(R.id.trialSecondTermsView), need(R.id.trialButton), need(R.id.frameContainer))
        }
    }
}
