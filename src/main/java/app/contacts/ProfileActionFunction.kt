package app.contacts

import alertdialog.DialogBuilderWrapper
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.GridLayout
import android.widget.ImageView
import app.action.ActionTask
import app.sms.ChannelSetup
import com.soltetix.messenger.App
import com.soltetix.messenger.main.ProfileActivity
import java.io.File

/**
 * Profile picture actions: mode 1 removes the saved picture, mode 2 asks for an image (the pick comes
 * back through ProfileActivity.onActivityResult, request 3) and saves a picked image (a Uri) as the
 * picture, mode 4 offers the resource server's avatars (downloaded on the first tap) and saves the one
 * tapped; afterwards the screen is redrawn.
 */
class ProfileActionFunction(val activity: ProfileActivity, val mode: Int) : () -> Unit, (Any?) -> Unit {
    override fun invoke() {
        if (mode == 1) File(activity.filesDir, "profile.png").delete()
        if (mode == 2) activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 3)
        if (mode == 4) chooseAvatar()
        activity.refreshViews()
    }

    override fun invoke(value: Any?) {
        if (mode == 2 && value is Uri) {
            App.runInBackground(ActionTask(18, activity, value)) { activity.runOnUiThread { activity.refreshViews() } }
        } else {
            invoke()
        }
    }

    private fun chooseAvatar() {
        val avatars = "avatars.{packageName}.zip"
        if (!ChannelSetup.isResourceDownloaded(activity, avatars)) return ChannelSetup.startResourceDownload(activity, avatars)
        val grid = GridLayout(activity).apply { columnCount = 4 }
        val dialog = DialogBuilderWrapper(activity).setView(grid).show()
        File(activity.filesDir, "avatars").listFiles().orEmpty().sorted().forEach { file ->
            grid.addView(ImageView(activity).apply {
                setImageBitmap(BitmapFactory.decodeFile(file.path))
                setOnClickListener { dialog.dismiss(); ProfileActionFunction(activity, 2)(Uri.fromFile(file)) }
            })
        }
    }
}
