package chat

import androidx.fragment.app.Fragment

/** A chat screen tied to a session, whose accounts say which address prefix each account type uses. */
abstract class ChatFragment : Fragment() {
    abstract val session: Session

    class Session(private val accounts: Accounts) {
        fun accounts(): Accounts = accounts
    }

    /** The default account type (null when there is none) and the prefix of each known type. */
    class Accounts(val defaultAccountType: String?, private val prefixes: Map<String, String>) {
        fun prefixFor(accountType: String?): String? = prefixes[accountType]
    }
}
