package app.tasks

import android.content.Context
import app.utils.DialogHelper

/**
 * Work that needs only a context. Kind 2: hands any scheduled or pending outgoing messages to the
 * delayed sender. Other kinds have no work of their own.
 */
class ContextTask(private val context: Context, @JvmField val kind: Int) : Runnable, () -> Any? {
    override fun run() {
        if (kind == 2) DialogHelper.refreshPendingMessages(context)
    }

    override fun invoke(): Any? = run()
}
