package app.intruder.ui

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.soltetix.messenger.lock.PasswordActivity

class LocationUpdateCallback(val activity: PasswordActivity) : LocationCallback()
{
    override fun onLocationResult(result: LocationResult)
    {
        // A result with no last location keeps the previous fix instead of clearing it.
        activity.location = result.lastLocation ?: return
    }
}
