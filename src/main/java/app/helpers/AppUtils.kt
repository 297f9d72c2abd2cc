package app.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Telephony
import ads.AlertDialogBuilder
import app.achievements.AchievementType
import app.achievements.ShareAchievementAction
import app.db.Message2
import app.db.MessageDatabase
import com.bumptech.glide.c_2
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.g10n.AchievementsActivity

/** An int-tagged value object; the companion holds the app's static helpers under their readable names. */
class AppUtils(@JvmField val tag: Int) {
    companion object {
        @JvmStatic
        val appContext: Context
            get() = app.util.appContext

        /** Whether this build offers the feature behind the own "new feature" ad. */
        @JvmStatic
        fun isFeatureSupported(): Boolean = appContext.resources.getBoolean(R.bool.feature_supported)

        @JvmStatic
        fun getApp(context: Context): App = c_2.e(context)

        @JvmStatic
        fun contextOf(context: Context): Context = context.applicationContext

        @JvmStatic
        fun log(tag: String, msg: String?) = c_2.n(tag, msg)

        @JvmStatic
        fun debug(tag: String, msg: String?) = c_2.n(tag, msg)

        @JvmStatic
        fun logException(tag: String, e: Throwable) = c_2.o(tag, e)

        @JvmStatic
        fun logEvent(context: Context?, event: Enum<*>, vararg params: String) = c_2.q(context, event, *params)

        /** The app's thread id for [number] (SMS threads come from the system, others get the app's own). */
        @JvmStatic
        fun findIdByNumber(context: Context, number: String): Long {
            context.contentResolver.query(Uri.withAppendedPath(Provider.threadIdUri, Uri.encode(number)), null, null, null, null)?.use {
                if (it.moveToFirst()) return it.getLong(0)
            }
            return 0L
        }

        /** The system's conversation list, watched for changes made outside the app. */
        @JvmStatic
        fun conversationsUri(): Uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI

        /** Favourites of one thread, or of all threads for 0. */
        @JvmStatic
        fun favouritesUri(threadId: Long): Uri =
            if (threadId == 0L) Uri.withAppendedPath(Provider.messageUri, "thread/favourites")
            else Uri.withAppendedPath(Provider.messageUri, "thread/$threadId/favourites")

        @JvmStatic
        fun unreadUri(threadsUri: Uri): Uri = Uri.withAppendedPath(threadsUri, "unread")

        /** The app's copy of the system message [systemId] sent over [transportType]. */
        @JvmStatic
        fun findConversation(context: Context, transportType: Int, systemId: Long): Message2? =
            (MessageDatabase.instance ?: MessageDatabase(context.applicationContext).also { MessageDatabase.instance = it }).database.query("message", null, "transport_type=? AND system_id=?",
                arrayOf(transportType.toString(), systemId.toString()), null, null, null, "1").use {
                if (it.moveToFirst()) Message2(it) else null
            }

        @JvmStatic
        fun installProfileOn(context: Context) = app.profile.installProfileOn(context)

        /** After a gamification dialog closes, the next pending one is shown. */
        @JvmStatic
        fun onDialogClosed(activity: Activity) = app.profile.installProfileOn(activity)

        /** The dialog of achievement [type] (picture, name, description) with a share button; null outside an activity. */
        @JvmStatic
        fun triggerFor(context: Context, type: AchievementType): AlertDialogBuilder? {
            val activity = context as? Activity ?: return null
            val achievement = c_2.e(context).gamification.second[type] ?: return null
            val dialog = AlertDialogBuilder(activity, achievement.imageResId, achievement.name, achievement.description)
            dialog.setButtonWithIcon(activity.getString(R.string.share), 0, ShareAchievementAction(activity, type))
            return dialog
        }

        @JvmStatic
        fun showAchievementSheet(activity: Activity) = activity.startActivity(Intent(activity, AchievementsActivity::class.java))

        @JvmStatic
        fun loadDrawable(ourContext: Context, targetContext: Context, id: Int, theme: Resources.Theme?): Drawable =
            if (theme != null) DrawableDecoderCompat.getDrawable(targetContext, id, theme)
            else DrawableDecoderCompat.getDrawable(ourContext, targetContext, id)

        /** Walking mode shows the camera behind the chat. */
        @JvmStatic
        fun isWalkingModeSupported(): Boolean = appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
}
