package app.action

import android.location.Address
import android.view.View
import android.widget.TextView
import app.backup.BackupCallback
import app.chat.ui.ChatBaseActivity
import app.chat.ui.FavouritesRecyclerAdapter
import app.chat.ui.MessageViewHolder
import app.db.Message2
import com.google.android.gms.maps.model.LatLng
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatInputFragment
import com.soltetix.messenger.chat.LocationActivity
import com.soltetix.messenger.premium.PremiumActivity
import java.io.ByteArrayOutputStream
import java.util.Date
import kotlin.jvm.internal.Ref
import zalvinia.TdLibUpdateListener

/**
 * Work posted to the main thread; [kind] picks it: 9 a found nearby device, 10 the latest backup,
 * 11 and 12 restore progress (download is the first 25%), 13 a compressed image to send,
 * 14 the chat input after its first layout, 15 geocoded addresses, 16 the next playback poll,
 * 17 the trial price on the premium screen (its product goes on the trial button, which buys it).
 */
class GeocodeResultTask(val target: Any, val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            9 -> (target as TdLibUpdateListener).deviceFound(first as String, second as String)
            10 -> (target as BackupCallback).invoke(first, (second as String).toLongOrNull()?.let { Date(it) })
            11 -> {
                val size = (second as com.google.api.services.drive.model.File).getSize() ?: 0L
                val done = (first as Ref.IntRef).element
                (target as BackupCallback).invoke(if (size > 0) (done * 25L / size).toInt() else 0, null)
            }
            12 -> {
                val total = (second as Ref.IntRef).element
                val done = (first as Ref.IntRef).element
                (target as BackupCallback).invoke(25 + if (total > 0) done * 75 / total else 0, null)
            }
            13 -> (target as ChatBaseActivity).sendMessage(null, first as String, (second as ByteArrayOutputStream).toByteArray())
            14 -> (target as ChatInputFragment).updateIconTints()
            15 -> {
                @Suppress("UNCHECKED_CAST")
                (target as LocationActivity).updateAddressText(first as LatLng, second as List<Address>)
            }
            16 -> (target as MessageViewHolder).updatePlaybackProgress(first as FavouritesRecyclerAdapter, second as Message2)
            else -> {
                val activity = target as PremiumActivity
                (activity.binding.trialDescView as TextView).text = activity.getString(R.string.premium_trial_price, first as String)
                activity.binding.trialDescView.visibility = View.VISIBLE
                activity.binding.trialTermsView.visibility = View.VISIBLE
                activity.binding.trialButton.tag = second
            }
        }
    }
}
