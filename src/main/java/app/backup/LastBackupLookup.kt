/*
 * Runs a Drive query for smsbackup.json in the app data folder and posts the result to the main
 * thread: a GeocodeResultTask with code 10 for the first file that has a dateTime app property,
 * otherwise CompletionRunnable with 0, or with 1 on any exception.
 */
package app.backup

import app.action.GeocodeResultTask
import app.helpers.AppUtils
import com.google.api.services.drive.Drive
import android.os.Handler
import android.os.Looper

internal class LastBackupLookup(private val drive: Drive, private val callback: BackupCallback)
: () -> Unit {

    override fun invoke() {
        try {
            val list = drive.files().list()
                .setSpaces("appDataFolder")
                .setQ("name='smsbackup.json'")
                .setFields("files(id,name,mimeType,md5Checksum,size,appProperties)")
                .execute()
            for (resource in list.files) {
                val ap = resource.appProperties
                if (ap == null) continue
                val time = ap["dateTime"] ?: continue
                Handler(Looper.getMainLooper()).post(GeocodeResultTask(callback, 10, resource, time))
                // Stops here so that the code 0 completion below is not also posted.
                return
            }
            Handler(Looper.getMainLooper()).post(CompletionRunnable(callback, 0))
        } catch (e: Exception) {
            AppUtils.logException("BackupHelper.getLastBackup", e)
            Handler(Looper.getMainLooper()).post(CompletionRunnable(callback, 1))
        }
    }
}
