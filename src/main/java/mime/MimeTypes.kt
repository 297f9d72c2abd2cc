package mime

import java.util.Locale

/** Whether [contentType] is a contact card (vCard). */
fun isVCard(contentType: String?): Boolean {
    val type = contentType?.lowercase(Locale.ROOT) ?: return false
    return type == "text/x-vcard" || type == "text/vcard" || type == "text/directory"
}
