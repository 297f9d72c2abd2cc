package app.intruder.ui

import android.hardware.Camera
import com.google.gson.Gson
import com.soltetix.messenger.App
import com.soltetix.messenger.lock.IntruderRecord
import com.soltetix.messenger.lock.PasswordActivity

class IntruderPhotoCallback(val activity: PasswordActivity) : Camera.PictureCallback {
    override fun onPictureTaken(data: ByteArray, camera: Camera) {
        // This timestamp both identifies the record and names the JPEG, which links the two.
        val time = System.currentTimeMillis()
        val records = activity.app.prefs.intruderRecords
        // Without a location fix the record stores 0.0, 0.0, which the detail screen reads as
        // having no location.
        records.add(IntruderRecord(time, activity.location?.latitude ?: 0.0,
            activity.location?.longitude ?: 0.0))
        // The record is saved before the background write, so for a short time a record can exist
        // without its file.
        activity.app.prefs.prefs.edit().putString("intruderRecords", Gson().toJson(records))
            .apply()
        App.runInBackground(SavePhotoAction(activity, time, data), null)
        // Preview stops after a picture is taken; restarting it keeps the camera ready for another
        // shot.
        camera.startPreview()
    }
}
