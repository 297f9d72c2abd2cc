package chat

/** What the phone chat screen offers beyond the base chat screen. */
interface ChatHost {
    /** Asked to go online with this chat; nothing more to do once the screen's checks pass. */
    fun onOnlineActionRequested() {}

    fun onSelectionChanged(urls: List<String>, secondary: Boolean)

    fun toggleScheduledSend()

    /** Leaves the screen without the screen's own back handling. */
    fun handleBack()
}
