/*
 * Binds one contact cursor row to a list item, which may be full or compact. The item shows the
 * name, an avatar, an optional first-letter header, an invite button and a messaging-platform
 * icon. Optional views may be absent from the layout, and each step that needs one is skipped when
 * it is null. When READ_CONTACTS is granted, organisation details are fetched in the background
 * through ContactInfoCallback, which is given this holder and the contact id. The platform icon
 * depends on an asynchronous phone lookup.
 */
package app.contacts

import ads.ActionCallback
import ads.ContactOrgQuery
import ads.MediaPreparedListener
import ads.NumberFormatter
import app.dialog.ActionHandler
import compat.ContextColors
import compat.ColorResolver
import app.util.StreamUtils
import androidx.recyclerview.widget.RecyclerView

import android.content.Context
import android.database.Cursor
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.c_2
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.soltetix.messenger.App
import com.soltetix.messenger.R

import java.util.Locale

class ContactViewHolder(view: View, val compactMode: Boolean) : RecyclerView.ViewHolder(view) {

    val initialView: TextView?
    val photoView: ImageView
    val iconView: ImageView?
    val nameView: TextView
    val subtitleView: TextView?
    val badgeView: ImageView?
    val actionButton: Button?
    val rowDivider: View
    /**
     * Stays -1 until a row is bound into a layout that has a subtitle view.
     */
    var contactId: Long = -1

    init {
        this.initialView = view.findViewById(R.id.txt_index_letter)
        this.photoView = view.findViewById<ImageView>(R.id.view_avatar)!!
        this.iconView = view.findViewById(R.id.image_platform)
        this.nameView = view.findViewById<TextView>(R.id.text_title)!!
        this.subtitleView = view.findViewById(R.id.text_subtitle)
        this.badgeView = view.findViewById(R.id.icon_badge)
        this.actionButton = view.findViewById(R.id.button_invite)
        this.rowDivider = view.findViewById<View>(R.id.separator)!!
        // Compact mode hides the badge once here, and bind never changes it.
        badgeView?.setVisibility(if (compactMode) View.GONE else View.VISIBLE)
    }

    fun bind(cursor: Cursor, selectionMode: Boolean, selected: Boolean) {

        var name: String = cursor.getString(cursor.getColumnIndex("display_name")) ?: ""
        val contactId = cursor.getLong(cursor.getColumnIndex("_id"))
        // getColumnIndex returns -1 when the cursor has no data1 column. In that case number stays
        // empty, which also skips the platform lookup below.
        val numberIndex = cursor.getColumnIndex("data1")

        var number = ""
        if (numberIndex >= 0) {
            val util: PhoneNumberUtil = MediaPreparedListener.phoneNumberUtil
            val raw = cursor.getString(numberIndex)
            number = NumberFormatter.formatE164(nameView.context, if (raw != null) raw else "")
        }

        nameView.text = name
        // An id of -1 marks a row that is not a stored contact. Its avatar is drawn from the name
        // alone, in the subtitle colour, with no photo.
        if (contactId == -1L) {
            val color = ColorResolver.resolve(itemView.context.getResources(), R.color.colorTextSubtitle)
            StreamUtils.loadAvatar(null, photoView, name, name, null, color)
        } else {
            val photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"))
            StreamUtils.loadAvatar(null, photoView, name, number, photoUri, null)
        }

        if (subtitleView != null) {
            // The subtitle starts hidden on every bind, so a recycled row never shows stale text
            // before the query answers.
            subtitleView.setVisibility(View.GONE)
            this.contactId = contactId
            val context: Context = nameView.context
            val callback = ContactInfoCallback(this, contactId)
            // 0 is the granted result. Without the permission the organisation query is never
            // started.
            if (ContextColors.checkSelfPermission(context, "android.permission.READ_CONTACTS") == 0) {
                c_2.e(context)
                App.runInBackground(ContactOrgQuery(context, 0, contactId), ActionCallback(callback, 1))
            }
        }

        if (initialView != null) {
            var previousLetter: String? = null
            var previousLabel: String? = null
            // Only the first character is compared, lowercased in the default locale. With an
            // empty name this is null.
            var currentLabel = if (!name.isEmpty()) name.substring(0, Math.max(0, Math.min(1, name.length))).lowercase(Locale.getDefault()) else null

            // The previous row's name is read only when this is not the first row and the move
            // succeeds. Otherwise previousLetter stays null.
            if (!cursor.isFirst && cursor.moveToPrevious()) {
                previousLabel = cursor.getString(cursor.getColumnIndex("display_name")) ?: ""
            }
            if (previousLabel != null && !previousLabel.isEmpty()) {
                previousLetter = previousLabel.substring(0, Math.max(0, Math.min(1, previousLabel.length))).lowercase(Locale.getDefault())
            }

            // The letter header is shown only on the first contact of each letter
            val sameName = currentLabel == previousLetter
            var letter = if (!name.isEmpty()) name.substring(0, Math.max(0, Math.min(1, name.length))).uppercase(Locale.getDefault()) else null
            initialView.setText(letter)
            // If the current row is "Anna" after "adam", both give "a", so the header is hidden.
            // If it is "Bob" after "adam", the "B" header shows.
            initialView.setVisibility(if (sameName || contactId == -1L) View.GONE else View.VISIBLE)
        }

        if (actionButton != null) {
            // The invite button appears only in compact mode outside selection mode.
            actionButton.setVisibility(if (compactMode && !selectionMode) View.VISIBLE else View.GONE)
        }

        // A selected row shows an empty, filled button with a green check instead of the invite
        // text.
        actionButton?.setText(if (selected) "" else actionButton.getContext()?.getString(R.string.action_invite))
        actionButton?.setBackgroundResource(if (selected) R.drawable.filter_item_bg else R.drawable.button_outline_bg)
        actionButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(if (selected) R.drawable.ic_check_green else 0, 0, 0, 0)

        val telegram = c_2.e(itemView.context).telegram
        // The lookup runs only when the platform is configured, the icon view exists and a number
        // was formatted. Otherwise an existing icon is hidden right away.
        if (telegram.isConfigured && iconView != null && number.length > 0) {
            telegram.findUserIdByPhone(number, "", ActionHandler(25, this, telegram))
        } else if (iconView != null) {
            iconView.setVisibility(View.GONE)
        }
    }
}
