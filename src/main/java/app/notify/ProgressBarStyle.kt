package app.notify

import com.soltetix.messenger.R

/** The attributes of the g10n ProgressBar, in the order of the indices it reads. */
object ProgressBarStyle {
    @JvmField
    val attrs = intArrayOf(
        R.attr.bgColor, R.attr.duration, android.R.attr.max, android.R.attr.min, android.R.attr.progress,
        R.attr.progressColor, R.attr.strokeWidth,
    )
}
