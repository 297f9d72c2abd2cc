package app.databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of the backup settings layout. */
class SettingsBackupBinding(
    val root: ConstraintLayout,
    val adContainer: FrameLayout,
    val restoreButton: Button,
    val backupButton: Button,
    val accountRow: LinearLayoutCompat,
    val frequencyRow: LinearLayoutCompat,
    val progressBar: ProgressBar,
    val backupSwitch: SwitchCompat,
    val emailText: TextView,
    val frequencyText: TextView,
    val progressText: TextView,
    val signInText: TextView,
    val statusText: TextView,
    val toolbar: Toolbar,
)
