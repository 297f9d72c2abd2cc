/*
 * Dismiss callback that, by kind, clears a shared reference holder (kind 0) or finishes the
 * premium activity (any other kind).
 */
package app.dialog

import android.content.DialogInterface
import com.soltetix.messenger.premium.PremiumActivity
import kotlin.jvm.internal.Ref

class DismissListener
constructor(val target: Any, val kind: Int) : DialogInterface.OnDismissListener {
	override fun onDismiss(dialog: DialogInterface) {
		when (kind) {
			0 -> {
				target as Ref.ObjectRef<Any?>
				target.element = null
			}
			else -> {
				val activity = target as PremiumActivity
				activity.finish()
			}
		}
	}
}
