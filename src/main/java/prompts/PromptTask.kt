package prompts

import android.content.Context

/** A pending "news" prompt, shown over whichever screen is current when it runs. */
class PromptTask(@JvmField val context: Context)
