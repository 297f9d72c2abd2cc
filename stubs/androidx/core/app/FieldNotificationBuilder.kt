// Stands in for NotificationCompat.Builder as the app's renamed copy uses it: its fields read and written as properties.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews

open class FieldNotificationBuilder(context: Context, channelId: String) : NotificationCompat.Builder(context, channelId) {
    @get:JvmName("notificationField")
    val notification: Notification get() = mNotification

    @get:JvmName("contentTitleField") @set:JvmName("contentTitleField")
    var contentTitle: CharSequence? get() = mContentTitle; set(value) { mContentTitle = value }

    @get:JvmName("contentTextField") @set:JvmName("contentTextField")
    var contentText: CharSequence? get() = mContentText; set(value) { mContentText = value }

    @get:JvmName("progressMaxField") @set:JvmName("progressMaxField")
    var progressMax: Int get() = mProgressMax; set(value) { mProgressMax = value }

    @get:JvmName("progressField") @set:JvmName("progressField")
    var progress: Int get() = mProgress; set(value) { mProgress = value }

    @get:JvmName("progressIndeterminateField") @set:JvmName("progressIndeterminateField")
    var progressIndeterminate: Boolean get() = mProgressIndeterminate; set(value) { mProgressIndeterminate = value }

    @get:JvmName("priorityField") @set:JvmName("priorityField")
    var priority: Int get() = mPriority; set(value) { mPriority = value }

    @get:JvmName("colorField") @set:JvmName("colorField")
    var color: Int get() = mColor; set(value) { mColor = value }

    @get:JvmName("visibilityField") @set:JvmName("visibilityField")
    var visibility: Int get() = mVisibility; set(value) { mVisibility = value }

    @get:JvmName("categoryField") @set:JvmName("categoryField")
    var category: String? get() = mCategory; set(value) { mCategory = value }

    @get:JvmName("contentIntentField") @set:JvmName("contentIntentField")
    var contentIntent: PendingIntent? get() = mContentIntent; set(value) { mContentIntent = value }

    @get:JvmName("badgeIconTypeField") @set:JvmName("badgeIconTypeField")
    var badgeIconType: Int get() = mBadgeIcon; set(value) { mBadgeIcon = value }

    @get:JvmName("contentViewField") @set:JvmName("contentViewField")
    var contentView: RemoteViews? get() = mContentView; set(value) { mContentView = value }

    @get:JvmName("bigContentViewField") @set:JvmName("bigContentViewField")
    var bigContentView: RemoteViews? get() = mBigContentView; set(value) { mBigContentView = value }

    /** Sets or clears [mask] in the notification's flags (2: ongoing). */
    fun setFlag(mask: Int, value: Boolean) {
        mNotification.flags = if (value) mNotification.flags or mask else mNotification.flags and mask.inv()
    }

    companion object {
        private const val MAX_CHARSEQUENCE_LENGTH = 5 * 1024

        @JvmStatic @JvmName("limitCharSequenceLengthOf")
        fun limitCharSequenceLength(cs: CharSequence?): CharSequence? =
            if (cs != null && cs.length > MAX_CHARSEQUENCE_LENGTH) cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH) else cs

        @JvmStatic
        fun limitLength(cs: CharSequence?): CharSequence? = limitCharSequenceLength(cs)
    }
}
