package app.util

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.ortiz.touch.TouchImageView

/** Views of the activity_mms_detail layout. */
class MmsDetailBinding(
    val root: ConstraintLayout,
    val adContainer: FrameLayout,
    val playButton: ImageButton,
    val controls: Group,
    val imageView: TouchImageView,
    val progressBar: ProgressBar,
    val countdownText: TextView,
    val timeText: TextView,
    val toolbar: Toolbar,
    val videoView: VideoView,
) {
    val image: TouchImageView get() = imageView
    val videoContainer: VideoView get() = videoView
}
