package app.action

/**
 * Receives the phone number of a Telegram chat's user (the lookup has cached the user by then) and
 * runs [done].
 */
class ChatSyncCallback(val done: () -> Unit, val owner: AuthClient, val chatId: Long, val since: Long, val kind: Int) : (String) -> Unit {
    override fun invoke(phoneNumber: String) = done()
}
