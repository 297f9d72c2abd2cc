/*
 * Routes a dialog click to one of four actions chosen by kind: calling a stored callback with
 * null, changing the backup frequency on the backup settings screen, opening an image or video
 * picker from a chat screen, or asking the lock settings screen for permissions. The callback
 * constructor fixes kind at 0. The activity constructor takes kind from the caller, and the target
 * must then be the activity class that branch casts to, or onClick throws ClassCastException.
 */
package app.dialog

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.concurrent.futures.a_2
import androidx.core.app.ActivityCompat
import androidx.work.A_2
import app.backup.f
import com.soltetix.messenger.backup.SettingsBackupActivity
import com.soltetix.messenger.lock.SettingsLockActivity
import app.notify.BaseActivity
import app.chat.ui.ChatBaseActivity

class ChoiceListener : DialogInterface.OnClickListener {
    /**
     * Any value other than 0, 1 or 2 falls through to the lock-settings permission branch.
     */
    val kind: Int
    /**
     * Kept untyped and cast inside each branch, so it holds either the callback or the activity.
     */
    val target: Any

    constructor(callback: (Any?) -> Any?)
    {
        this.kind = 0
        this.target = callback
    }
    constructor(target: BaseActivity, kind: Int)
    {
        this.kind = kind
        this.target = target
    }

    override fun onClick(dialog: DialogInterface, which: Int)
    {
        val target = this.target
        when (this.kind)
        {
            0 ->
            {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Any?) -> Any?
                callback(null)
            }
            1 ->
            {
                // Stores the picked backup frequency and reschedules the backup
                val target2 = target as SettingsBackupActivity
                // which is the list position of the clicked item, so it must also be a valid index
                // into frequencies on the next line.
                a_2.w(target2.app.prefs.prefs, "backupFrequency", which)
                (target2.binding.frequencyText as TextView).text = target2.frequencies[which]
                // The default 2 is used only if the key is absent.
                A_2.f(target2, target2.app.prefs.prefs.getInt("backupFrequency", 2))
                dialog.dismiss()
            }
            2 ->
            {
                val target2 = target as ChatBaseActivity
                // Position 0 is the gallery image entry; every other position opens the video
                // picker.
                if (which == 0)
                {
                    val galleryIntent = Intent(Intent.ACTION_PICK).setType("image/*")
                    target2.startActivityWithAd(galleryIntent, 1)
                }
                else target2.launchVideoPicker()
            }
            else ->
            {
                val target2 = target as SettingsLockActivity
                val permissions = arrayListOf(Manifest.permission.CAMERA)
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                // Request code 5 lets the activity's permission-result callback recognise this
                // request.
                ActivityCompat.requestPermissions(target2, permissions.toTypedArray(), 5)
            }
        }
    }
}
