package app.contacts

import android.view.View

/** Shows the contact's organisation under its name, if the row still shows that contact. */
class ContactInfoCallback(val holder: ContactViewHolder, val contactId: Long) : (Any?) -> Unit {
    override fun invoke(organisation: Any?) {
        val subtitle = holder.subtitleView ?: return
        if (holder.contactId != contactId || organisation !is String || organisation.isBlank()) return
        subtitle.text = organisation
        subtitle.visibility = View.VISIBLE
    }
}
