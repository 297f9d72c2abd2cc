/*
 * Looks up the views of one achievement_item row once, when the holder is created, so that
 * AchievementAdapter's mode 0 binding can set the icon, progress bar, overlay and title directly.
 */
package app.achievements

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.g10n.ProgressBar

class AchievementViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val icon : ImageView = view.findViewById(R.id.icon)
    val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
    val lockedOverlay: View = view.findViewById(R.id.locked_overlay)
    val titleText: TextView = view.findViewById(R.id.achievement_name)

}
