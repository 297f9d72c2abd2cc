package config

import android.content.Context
import com.soltetix.messenger.R

/** The application context and the build's layout switches for the main screen's tabs. */
object AppConfig {
    @JvmStatic
    lateinit var appContext: Context

    /** Chats and contacts share one tabbed fragment instead of separate pages. */
    @JvmStatic
    fun useConversationTabs(): Boolean = appContext.resources.getBoolean(R.bool.conversation_tabs)

    /** A separate chats page is shown only when the conversation tabs don't hold it already. */
    @JvmStatic
    fun hasChatsTab(): Boolean = !useConversationTabs()
}
