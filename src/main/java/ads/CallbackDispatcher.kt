package ads

import android.app.Activity
import app.chat.ui.VoiceRecordFragment
import com.soltetix.messenger.premium.InviteFriendsActivity

/**
 * A deferred callback; tag 14 stops a voice recording once the recorder is ready, tag 21 closes the
 * invite screen once premium has been refreshed.
 */
class CallbackDispatcher(val target: Any, val tag: Int) : () -> Unit, (Any?) -> Unit {
    override fun invoke() {
        when (tag) {
            14 -> (target as VoiceRecordFragment).stopRecording()
            else -> {
                val activity = target as InviteFriendsActivity
                if (!activity.isFinishing) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }

    override fun invoke(result: Any?) = invoke()
}
