package files

/** The app-storage file name of a stored message's media. */
fun mediaFileName(messageId: Long): String = "telegram" + messageId + ".mms"
