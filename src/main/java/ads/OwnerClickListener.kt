/*
 * Click handler for the two buttons of a BlurOverlayLayout. Kind 0 (No) and any other kind (Yes)
 * both end in one of two requests: become the default SMS app (request code 1) or grant the
 * required permissions (request code 2). Both cast the owner's context to Activity, so the overlay
 * must live in an Activity. When the owner is locked, the Yes button's first tap only unlocks and
 * relabels the overlay.
 */
package ads

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.soltetix.messenger.R

class OwnerClickListener(
  private val owner: BlurOverlayLayout,
  private val kind: Int
) : View.OnClickListener {

  override fun onClick(view: View?) {
    val b = owner
    when (kind) {
      0 -> {
        // While locked, the No button asks to become the default SMS app first and stops; the
        // permission request waits for a later tap.
        if (b.locked) {
          if (!com.bumptech.glide.c_2.e(b.context).isDefaultSmsApp()) {
            com.bumptech.glide.c_2.e(b.context)
                .requestDefaultSmsApp(b.context as Activity, 1)
            return
          }
        }

        // Reached when unlocked, or when locked and already the default SMS app.
        ActivityCompat.requestPermissions(
            b.context as Activity,
            com.bumptech.glide.c_2.e(b.context).requiredPermissions
                .toTypedArray(),
            2
        )
      }
      else ->
        if (b.locked) {
          // First Yes tap while locked: clears the lock and switches the icon, title and both
          // button texts, with no request made; the next tap takes the branch below.
          b.locked = false
          b.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.unlock)
          b.findViewById<TextView>(R.id.title).text = b.context.getString(R.string.unlock_hidden)
          // The text pair again follows blurTextsNew, the same way setup picks it.
          b.findViewById<Button>(R.id.buttonNo)
              .setText(if (b.blurTextsNew) R.string.no_thanks else R.string.no)
          (view as TextView).setText(
              if (b.blurTextsNew) R.string.allow_keep_status else R.string.keep)
        } else
            if (!com.bumptech.glide.c_2.e(b.context).isDefaultSmsApp())
                // Unlocked Yes tap: default-SMS status is asked for first, and permissions only
                // once the app already holds that role.
                com.bumptech.glide.c_2.e(b.context)
                    .requestDefaultSmsApp(b.context as Activity, 1)
            else
                ActivityCompat.requestPermissions(
                    b.context as Activity,
                    com.bumptech.glide.c_2.e(b.context)
                        .requiredPermissions
                        .toTypedArray(),
                    2
                )
    }
  }
}
