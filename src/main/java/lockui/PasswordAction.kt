package lockui

import app.intruder.ui.PasswordActivityAction
import com.soltetix.messenger.lock.PasswordActivity

/** The password screen's actions: 0 opens the front camera, any other kind completes the unlock. */
fun PasswordAction(activity: PasswordActivity, kind: Int): () -> Unit = PasswordActivityAction(activity, kind)
