package androidx.appcompat.widget

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.utils.EmptyListView

/** activity_invite_friends's views, found by the screen. */
class InviteFriendsBinding(
    @JvmField val root: View,
    @JvmField val inviteButton: Button,
    @JvmField val progressBar: ProgressBar,
    @JvmField val contactList: RecyclerView,
    @JvmField val countText: TextView,
    @JvmField val header: TextView,
    @JvmField val toolbar: Toolbar,
    @JvmField val emptyView: EmptyListView,
) {
    val a: View get() = inviteButton
    val b: View get() = progressBar
}
