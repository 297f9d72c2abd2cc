/*
 * Wraps ContactListFragment.openChatActivity as a String-to-Unit function, passing its argument
 * through unchanged.
 */
package app.contacts

class StringArgumentInvoker(private val receiver: ContactListFragment) : Function1<String, Unit> {
    override fun invoke(p0: String) {
        receiver.openChatActivity(p0)
    }
}
