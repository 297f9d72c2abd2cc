package app.contacts

/** The ringtone list fragment, under the name the shared click listener (type 13) uses. */
typealias ConversationFragment = RingtoneSettingsFragment
