// Stands in for androidx.core.app.ActivityCompat (renamed), calling the real one
package A

import android.app.Activity
import androidx.core.app.ActivityCompat

object i {
    @JvmStatic fun a(activity: Activity, permissions: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
}
