package A

import android.content.Context
import android.widget.Toast
import com.soltetix.messenger.R

/** Posted after a notification's code was copied: tells the user so (kind 25). */
class a_2(private val context: Context, @JvmField val kind: Int) : Runnable {
    override fun run() {
        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show()
    }
}
