/*
 * Builds and posts per-conversation message notifications, and also holds several unrelated
 * helpers in one class. notifyMessage loads a message row by id. Without a tag it passes the
 * message to an ordered broadcast whose final receiver is a NotificationResultReceiver. With a tag
 * it calls updateThreadNotification directly, which waits for the app to finish loading, reads up
 * to ten listed message ids of the thread, builds a styled notification with actions, and posts it
 * together with a shared summary. Companion flags record reflection lookups and missing methods
 * for the whole process, and the kind set by each constructor decides what q and toString return.
 */
package notification

import A.G_2
import A.H_2
import A.Y_2
import A.c0_2
import A.h0_2
import A.t_2
import A.y_2
import A.z_2
import B.j_2
import D4.k_2
import zalvinia.ZalviNiaAddress
import zalvinia.ZalviNiaManager
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.ContactsContract
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.menu.w_2
import androidx.core.graphics.drawable.IconCompat
import androidx.emoji2.text.v_2
import androidx.fragment.app.E_2
import androidx.fragment.app.a0_2
import androidx.lifecycle.T_2
import androidx.lifecycle.W_2
import androidx.transition.O_2
import androidx.transition.P_2
import com.bumptech.glide.manager.h_2
import com.google.firebase.inappmessaging.internal.InstallationIdResult
import com.google.firebase.installations.InstallationTokenResult
import com.soltetix.messenger.App
import com.soltetix.messenger.NotificationService
import com.soltetix.messenger.R
import com.soltetix.messenger.Ringtone
import com.soltetix.messenger.SplashActivity
import com.soltetix.messenger.db.Provider
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.math.max
import kotlin.math.min
import app.notify.BaseActivity
import app.notify.DialogClickListener
import app.notify.NotificationResultReceiver
import phone.AddressFormatter
import app.db.Message2

/**
 * Each constructor fixes kind, and only q and toString branch on it. Many of the other interface
 * methods return fixed values, do nothing, or throw IllegalStateException.
 */
class NotificationHelper : k_2, w_2, androidx.customview.widget.c_2, androidx.customview.widget.d_2, W_2, h_2, com.bumptech.glide.manager.g_2, h1.b_2, k3.c_2, k3.a_2 {
	companion object {
		@JvmField
		var instance: NotificationHelper? = null

		// Used to reflectively access setFrame
		@JvmField
		var setFrameMethod: Method? = null
		/**
		 * Set to true after the first lookup in invokeSetFrame whether or not the method was
		 * found, so reflection is tried at most once per process.
		 */
		@JvmField
		var fetchSetFrameMethod: Boolean = false

		// Used to reflectively access mViewFlags
		@JvmField
		var viewFlagsField: Field? = null
		/**
		 * Set to true after the first lookup in setViewVisibility even when the field is missing;
		 * a null viewFlagsField then turns that method into a no-op.
		 */
		@JvmField
		var fetchViewFlagsField: Boolean = false

		/**
		 * Cleared the first time P_2.b throws NoSuchMethodError; after that, setAnimationMatrix
		 * ignores every call and has no fallback.
		 */
		@JvmField
		var animationMatrixSupported = true
		/**
		 * Cleared the first time P_2.c throws NoSuchMethodError; after that, setTransformMatrix
		 * ignores every call.
		 */
		@JvmField
		var transformMatrixSupported = true
		/**
		 * Shared by setTransitionAlpha and getTransitionAlpha: a NoSuchMethodError in either call
		 * switches both to the plain View.alpha property.
		 */
		@JvmField
		var transitionAlphaSupported = true

		/**
		 * Returned by findStartBoundary and findEndBoundary for out-of-range arguments or a split
		 * surrogate pair; deleteSpansAround then returns false without deleting.
		 */
		private const val INVALID_BOUNDARY = -1

		@JvmStatic
		fun showAboutDialog(activity: BaseActivity) {
			val view = LayoutInflater.from(activity).inflate(R.layout.dialog_about, null)
			val dialog = h.l_2(activity).setView(view).show()
			// The drawable is mutated before the color filter is set, so the tint does not reach
			// other drawables loaded from the same resource; a null result leaves the dialog's
			// window background unchanged.
			val background = D.i.a(activity.resources, R.drawable.dialog_background, null)
			background?.mutate()?.run {
				val color = j_2.getColor(activity, R.color.dialog_background)
				colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
				dialog.window?.setBackgroundDrawable(this)
			}

			// The !! throws if the inflated layout lacks the view, so both ids must exist in
			// dialog_about.
			view.findViewById<View>(R.id.about_version)!!.setOnClickListener(DialogClickListener(dialog, 1))

			view.findViewById<View>(2131362035)!!.setOnClickListener(DialogClickListener(dialog, 2))
		}

		@JvmStatic
		fun updateThreadNotification(context: Context, message: Message2, specificTag: String?) {
			val tag = "NotificationService.updateThreadNotification"
			val app = com.bumptech.glide.c_2.e(context)

			// Wait up to five seconds for the app to finish loading
			for (i in 0 until 10) {
				if (!app.loadingInBackground) {
					break
				}

				Thread.sleep(500) // Sleep for half a second
			}

			// After ten half-second polls the flag can still be set; this call then drops the
			// notification instead of waiting longer.
			if (app.loadingInBackground) {
				com.bumptech.glide.c_2.n(tag, "App still loading in background, quitting")
				return
			}

			val conversationContactCache = app.conversationContactCache
			val threadId = message.threadId

			val contact = conversationContactCache.getContact(threadId) ?: return

			// The muted check and the contact lookup below use this formatted address, while the
			// tap intent and ringtone key use message.address as stored.
			val address = AddressFormatter.format(context, contact.number)

			if (address.isEmpty() || app.prefs.isChatMuted(address)) {
				com.bumptech.glide.c_2.n(tag, "No address or chat muted ($address)")
				return
			}

			val icon = E3.k_2.k(
					context,
					contact.name,
					address,
					contact.photoUri)

			val conversationUri = ContentUris.withAppendedId(Provider.threadUri, threadId)

			val messages = ArrayList<Message2>()

			// Only ids listed in prefs.notificationMessageIds are read, and only within this
			// thread's URI. The LIMIT appended to the sort clause keeps the ten newest rows.
			context.contentResolver.query(
					ContentUris.withAppendedId(Provider.threadUri, threadId),
					arrayOf("thread_id", "transport_type", "date", "address", "mms_type", "body"),
					"_id IN (" + app.prefs.notificationMessageIds.joinToString() + ")",
					null,
					"date DESC LIMIT 10")?.use {
				while (it.moveToNext()) {
					messages.add(Message2(it))
				}
			}

			// The query returns rows newest first, and this puts them oldest first. For example,
			// dates 5, 4, 3 become 3, 4, 5, so the newest message ends up last in the style.
			messages.reverse()

			if (messages.size == 0) {
				com.bumptech.glide.c_2.n(tag, "No messages to notify of")
				return
			}

			// Secret mode hides the sender's name, avatar and the message text. Only one
			// placeholder line is shown, and the reply/read/OTP actions are left out further down.
			val secretMode = app.secretChat.isSecret(threadId) || app.prefs.prefs.getBoolean("secretNotifications", com.bumptech.glide.c_2.k())
			val name = if (secretMode) "***" else contact.name

			// One person is the sender of every line, so in secret mode all entries show the
			// masked name and no avatar.
			val person = c0_2().apply {
				a = name
				b = if (secretMode) null else IconCompat.createWithBitmap(icon)
				c = null
				d = null
				e = false
				f = false
			}

			val style = H_2(person).apply {

				if (secretMode) {
					// The placeholder text depends on the cause: the thread's own secret flag
					// selects secret_message, and the global secretNotifications preference alone
					// selects blocked_message. It is stamped with the current time instead of a
					// message date.
					c.add(G_2(context.getString(if (app.secretChat.isSecret(threadId)) R.string.secret_message else R.string.blocked_message), System.currentTimeMillis(), person))
					if (c.size > 25) {
						c.removeAt(0)
					}

					// Leaves only the apply block, so the builder setup below still runs in secret
					// mode.
					return@apply
				}

				messages.forEach {
					c.add(G_2(it.getPreviewText(context), it.date, person))
					// Caps the list at 25 entries by dropping the first, oldest, one each time the
					// size goes past the limit.
					if (c.size > 25) {
						c.removeAt(0)
					}
				}
			}

			// Only use the address as ringtone key if it has its own ringtone
			var ringtoneUri: String? = if (app.prefs.getRingtone(message.address) == null) null else message.address
			// When the address has no ringtone of its own, ringtoneUri is null, and
			// getRingtone(null) gives the default. The fallback below uses the same default.
			var ringtoneItem = Ringtone(app.prefs.getRingtone(ringtoneUri))

			if (ringtoneItem.isMusic) {
				// Fall back to the default ringtone if the music file can't be opened
				try {
					// Opening and closing a descriptor only checks that the file can be read. Any
					// failure clears this address's ringtone and switches the rest of this call to
					// the default ringtone and its channel.
					context.contentResolver.openAssetFileDescriptor(ringtoneItem.notificationUri!!, "r")?.close()
				} catch (e: Exception) {
					app.prefs.setRingtone(ringtoneUri, null, false)
					ringtoneItem = Ringtone(app.prefs.getRingtone(null))
					ringtoneUri = null // Use default ringtone from now on
				}
			}

			// Both the channel and the group name come from getNotificationChannelName; the group
			// always uses the null key, and the channel uses the key chosen above.
			val channelName = app.prefs.getNotificationChannelName(ringtoneUri)

			val ringtone = ringtoneItem.uri
			val groupName = app.prefs.getNotificationChannelName(null)

			com.bumptech.glide.c_2.n(tag, "Notifying in channel $channelName with ringtone $ringtone under group $groupName")

			val mBuilder = z_2(context, channelName)
			val notification = mBuilder.H
			notification.icon = R.drawable.ic_stat_notify
			mBuilder.z = j_2.getColor(context, R.color.colorPrimary)
			mBuilder.e(if (secretMode) null else icon)
			notification.`when` = message.date
			mBuilder.e = z_2.b(contact.name)
			mBuilder.f = z_2.b(messages.joinToString("\n") { it.getPreviewText(context) })
			mBuilder.f(style)
			mBuilder.j = 2
			mBuilder.A_3 = 1
			mBuilder.x = "msg"

			// DEFAULT_SOUND is added only for the default ringtone, because a custom one is set
			// directly on the notification further down. For example, sound on, default ringtone
			// and vibration off gives 1 or 4 = 5.
			var defaults = 0
			if (app.prefs.prefs.getBoolean("notificationsSound", true) && ringtoneItem.isDefault) {
				defaults = defaults or Notification.DEFAULT_SOUND
			}
			defaults = defaults or Notification.DEFAULT_LIGHTS
			if (app.prefs.prefs.getBoolean("notificationsVibrate", true)) {
				defaults = defaults or Notification.DEFAULT_VIBRATE
			}
			mBuilder.c(defaults)

			// Creates an intent that will start the main activity when the user taps the
			// notification
			val smsIntent = Intent(context, SplashActivity::class.java).setData(Uri.parse("smsto:" + message.address))

			val flags = App.BUILD_FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
			// Request code 1 with FLAG_UPDATE_CURRENT makes later calls update the extras of a
			// matching PendingIntent. Intents with different data or actions stay separate
			// PendingIntents even though they share the code.
			val pending = PendingIntent.getActivity(context, 1, smsIntent, flags)
			mBuilder.g = pending
			mBuilder.d(Notification.FLAG_AUTO_CANCEL, true)

			// Broadcast an intent when the user deletes the notification
			val intent = PendingIntent.getService(context, 1, Intent(context, NotificationService::class.java)
					.setAction("com.soltetix.messenger.ACTION_NOTIFICATION_DELETED").setData(conversationUri), flags)
			notification.deleteIntent = intent

			// Uses the same value as s on the summary built below.
			mBuilder.s = "sms"

			// Link the contact when contacts may be read
			val permissions = arrayListOf("android.permission.READ_CONTACTS")
			// The contact URI is attached only while READ_CONTACTS is granted.
			if (permissions.all { j_2.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
				val personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)).toString()
				if (personUri.isNotEmpty()) {
					mBuilder.I.add(personUri)
				}
			}

			// A non-null specificTag is also checked below: it skips the custom sound and the
			// reply action.
			if (specificTag != null) {
				mBuilder.o = arrayOf<CharSequence>(specificTag)
			}

			// Custom ringtone is played through the notification itself
			if (specificTag == null && !ringtoneItem.isDefault && app.prefs.prefs.getBoolean("notificationsSound", true)) {
				val notificationUri = ringtoneItem.notificationUri
				try {
					// Granting read access to the system UI package lets it open the content URI
					// when it plays the sound. A SecurityException is only logged, and the
					// notification is posted without the custom sound.
					context.grantUriPermission("com.android.systemui", notificationUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
					notification.sound = notificationUri
					@Suppress("DEPRECATION")
					notification.audioStreamType = -1
					notification.audioAttributes = y_2.a(y_2.e(y_2.c(y_2.b(), 4), 5))
				} catch (e: SecurityException) {
					com.bumptech.glide.c_2.o(tag, e)
				}
			}

			// The OTP is looked up in every mode but becomes a copy action only outside secret
			// mode; the service gets it back through the otp extra.
			val otp = message.findOtp(context)

			if (!secretMode) {
				if (otp != null) {
					mBuilder.b.add(t_2(R.drawable.ic_content_copy_black_24dp, context.getString(R.string.action_copy_otp, otp), PendingIntent.getService(context, 1, Intent(context, NotificationService::class.java)
							.setAction("com.soltetix.messenger.ACTION_COPY_OTP")
							.setData(conversationUri)
							.putExtra("otp", otp), App.BUILD_FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)))
				}

				mBuilder.b.add(t_2(R.drawable.ic_done_black_24dp,
						context.getString(R.string.action_mark_as_read),
						PendingIntent.getService(
								context,
								1,
								Intent(context, NotificationService::class.java).setAction("com.soltetix.messenger.ACTION_MARK_AS_READ").setData(conversationUri),
								App.BUILD_FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)))

				// Reply requires Android N or later, an untagged update, this app being the
				// default SMS app, and an address that matches Patterns.PHONE. Other addresses,
				// such as ones with letters, get only mark-as-read.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && specificTag == null && app.isDefaultSmsApp()) {
					if (Patterns.PHONE.matcher(address).matches()) {
						val replyTitle = context.getString(R.string.action_reply)
						// The only mutable PendingIntent, since the system has to fill the typed
						// reply into it; EXTRA_ID carries the message id the reply refers to.
						val replyIntent = PendingIntent.getService(
								context,
								1,
								Intent(context, NotificationService::class.java).setAction("com.soltetix.messenger.ACTION_REPLY").setData(conversationUri).putExtra("com.soltetix.messenger.EXTRA_ID", message.messageId),
								App.BUILD_FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
						val remoteInput = h0_2(context.getString(R.string.action_reply), Bundle(), HashSet<String>())
						// Free-form reply input; no data-only inputs
						mBuilder.b.add(t_2(
								IconCompat.createWithResource(null, "", R.drawable.ic_reply_black_24dp),
								z_2.b(replyTitle),
								replyIntent,
								Bundle(),
								arrayOf(remoteInput),
								null))
					}
				}
			}

			// Both posts below go through c: the summary with null and 0, and the thread
			// notification with its thread id string and 1.
			val channelNotifier = Y_2(context)

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Group summary notification
				try {
					val summary = z_2(context, app.prefs.getNotificationChannelName(null)).apply {
						H.icon = R.drawable.ic_stat_notify
						z = j_2.getColor(context, R.color.colorPrimary)
						g = PendingIntent.getActivity(context, 1, Intent(context, SplashActivity::class.java), flags)
						H.deleteIntent = PendingIntent.getService(
								context,
								1,
								Intent(context, NotificationService::class.java).setAction("com.soltetix.messenger.ACTION_NOTIFICATION_DELETED"),
								flags)
						s = "sms" // Group all conversations in one group
						t = true // Set as group summary
						F = 2
					}
					channelNotifier.c(null, 0, summary.a())

				} catch (e: SecurityException) {
					// A SecurityException while posting the summary also clears the ringtone
					// setting stored under ringtoneUri before it is logged; the thread
					// notification is still attempted.
					app.prefs.setRingtone(ringtoneUri, null, false)
					com.bumptech.glide.c_2.o(tag, e)
				}
			}
			try {
				channelNotifier.c(message.threadId.toString(), 1, mBuilder.a())
			} catch (e: SecurityException) {
				// Posting may be refused; ignore
			}

			val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
			// Only when the screen is off is it woken dim for three seconds; acquire with a
			// timeout releases the lock by itself.
			if (pm != null && !pm.isInteractive) {
				@Suppress("DEPRECATION")
				pm.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
						context.packageName + ":notification").acquire(3000)
			}
		}

		@JvmStatic
		fun stateToString(state: Int): String {
			return when (state) {
				0 -> {
					"OFF"
				}
				1 -> {
					"SEARCHING"
				}
				2 -> {
					"PAIRING"
				}
				3 -> {
					"PAIRED"
				}
				else -> {
					"Unknown: $state"
				}
			}
		}

		@JvmStatic
		fun updateBadgeCount(context: Context?) {
			val unreadCount = context!!.contentResolver.query(Provider.messageUri,
					arrayOf("COUNT(*) AS _count"),
					"read=0", null, null)?.use { if (it.moveToNext()) it.getInt(0) else 0 } ?: 0

			try {
				j4.c_2.a(context, unreadCount)
			} catch (t: j4.b_2) {
				if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
					Log.d("ShortcutBadger", "Unable to execute badge", t)
				}
			}
		}

		@JvmStatic
		fun createChannelForAccount(context: ContextWrapper, uniqueId: String?) {
			val ringtoneUri = com.bumptech.glide.c_2.e(context).prefs.getRingtone(uniqueId)
			val ringtone = Ringtone(ringtoneUri)

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				createNotificationChannel(
						context = context,
						channelId = com.bumptech.glide.c_2.e(context).prefs.getNotificationChannelName(uniqueId),
						name = context.getString(R.string.notificationAccountChannelName) + if (uniqueId != null) " $uniqueId" else "",
						descriptionId = R.string.notificationAccountChannel,
						importance = NotificationManager.IMPORTANCE_HIGH,
						soundUri = ringtone.notificationUri
				)
			}
		}


		/**
		 * Creates a notification channel
		 *
		 * @param context       Context to read resources and services from
		 * @param channelId     Internal ID identifying the channel
		 * @param name          User-facing name of the channel
		 * @param descriptionId Resource ID of the channel description
		 * @param importance    Importance of the channel
		 * @param soundUri      Optional sound URI to set
		 */
		@JvmStatic
		fun createNotificationChannel(context: ContextWrapper, channelId: String, name: String, descriptionId: Int, importance: Int, soundUri: Uri?) {
			// Between N and O the manager is fetched but nothing is created, since notification
			// channels exist only from Android O.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				return
			}

			val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				com.facebook.internal.a_2.B()
				val channel = com.facebook.internal.a_2.d(
						importance,
						channelId,
						name).apply {
					description = context.getString(descriptionId)
					// Lights, vibration and badge all depend on one threshold. IMPORTANCE_HIGH (4)
					// turns all three on, and IMPORTANCE_LOW (2) leaves all three off.
					enableLights(importance >= NotificationManager.IMPORTANCE_DEFAULT)
					enableVibration(importance >= NotificationManager.IMPORTANCE_DEFAULT)
					setShowBadge(importance >= NotificationManager.IMPORTANCE_DEFAULT)

					if (importance >= NotificationManager.IMPORTANCE_DEFAULT) {
						com.google.firebase.c_2.q(this)
					}

				}
				if (soundUri != null) {
					channel.setSound(soundUri, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
				}

				// Calling this again with an existing id does not change that channel's sound, so
				// a different sound needs a different channelId.
				manager.createNotificationChannel(channel)
			}
		}

		@JvmStatic
		fun mmsFileName(id: Long): String {
			return id.toString() + ".mms"
		}

		@JvmStatic
		fun deleteSpansAround(
			b: c0.b_2,
			content: Editable?,
			deleteBefore: Int,
			deleteAfter: Int,
			inCodePoints: Boolean,
		): Boolean {
			if (content == null || deleteBefore < 0 || deleteAfter < 0) {
				return false
			}
			val selBetweenStart = Selection.getSelectionStart(content)
			val selBetweenEnd = Selection.getSelectionEnd(content)
			if (selBetweenStart == -1 || selBetweenEnd == -1) {
				return false
			}
			if (selBetweenStart != selBetweenEnd) { // it's not a simple "insert" operation
				return false
			}
			var toDeleteStart: Int
			var toDeleteEnd: Int
			if (inCodePoints) {
				// delete before
				toDeleteStart = findStartBoundary(content, selBetweenStart, max(deleteBefore, 0))

				// delete after
				toDeleteEnd = findEndBoundary(content, selBetweenEnd, max(deleteAfter, 0))

				if (toDeleteStart == INVALID_BOUNDARY || toDeleteEnd == INVALID_BOUNDARY) {
					return false
				}
			} else {
				// Counts UTF-16 chars and clamps to the text: cursor 2 with deleteBefore 5 gives
				// start 0.
				toDeleteStart = max(selBetweenStart - deleteBefore, 0)
				toDeleteEnd = min(selBetweenEnd + deleteAfter, content.length)
			}
			// With no v_2 span in range, false is returned and nothing is deleted, so plain text
			// is left to the caller.
			val spans = content.getSpans(toDeleteStart, toDeleteEnd, v_2::class.java)
			if (spans == null || spans.isEmpty()) {
				return false
			}
			for (span in spans) {
				toDeleteStart = min(content.getSpanStart(span), toDeleteStart)
				toDeleteEnd = max(content.getSpanEnd(span), toDeleteEnd)
			}
			// Span ends are clamped again so that delete never gets an index outside the text.
			toDeleteStart = max(toDeleteStart, 0)
			toDeleteEnd = min(toDeleteEnd, content.length)
			b.beginBatchEdit()
			content.delete(toDeleteStart, toDeleteEnd)
			b.endBatchEdit()
			return true
		}

		// Walks back the given number of code points; -1 on a broken surrogate pair
		private fun findStartBoundary(
			text: CharSequence,
			offset: Int,
			dist: Int,
		): Int {
			var offset = offset
			var dist = dist
			if (offset < 0 || text.length < offset || dist < 0) {
				return INVALID_BOUNDARY
			}
			var waitingHighSurrogate = false
			// Example: for "a" followed by one surrogate pair, offset 3 and dist 1, index 2 is a
			// low surrogate, index 1 is its high surrogate, and the result is 1.
			while (dist > 0) {
				offset--
				if (offset < 0) { // start reached
					// Running out of text before dist reaches zero clamps to 0, unless a low
					// surrogate is still waiting for its high half.
					return if (waitingHighSurrogate) INVALID_BOUNDARY else 0
				}
				val c = text[offset]
				if (waitingHighSurrogate) {
					if (!Character.isHighSurrogate(c)) {
						return INVALID_BOUNDARY
					}
					waitingHighSurrogate = false
					dist--
					continue
				}
				if (!Character.isSurrogate(c)) {
					dist-- // one non surrogate char removed
					continue
				}
				if (Character.isHighSurrogate(c)) {
					// Walking backward, a high surrogate before its low half means the offset
					// splits a pair.
					return INVALID_BOUNDARY
				}
				waitingHighSurrogate = true // low surrogate found (reverse)
			}
			return offset
		}

		// Walks forward the given number of code points; -1 on a broken surrogate pair
		private fun findEndBoundary(
			text: CharSequence,
			offset: Int,
			dist: Int,
		): Int {
			var offset = offset
			var dist = dist
			val length = text.length
			if (offset < 0 || length < offset || dist < 0) {
				return INVALID_BOUNDARY
			}
			var waitingLowSurrogate = false
			// Example: for one surrogate pair followed by "b", offset 0 and dist 1, the high
			// surrogate moves offset to 1, the low one to 2, and 2 is returned.
			while (dist > 0) {
				if (offset >= length) { // end reached
					// Running out of text clamps to the length, unless a high surrogate is still
					// waiting for its low half.
					return if (waitingLowSurrogate) INVALID_BOUNDARY else length
				}
				val c = text[offset]
				if (waitingLowSurrogate) {
					if (!Character.isLowSurrogate(c)) {
						return INVALID_BOUNDARY
					}
					dist--
					offset++
					waitingLowSurrogate = false
					continue
				}
				if (!Character.isSurrogate(c)) {
					dist-- // one non surrogate char removed
					offset++
					continue
				}
				if (Character.isLowSurrogate(c)) {
					// Walking forward, a low surrogate with no high half before it means the
					// offset splits a pair.
					return INVALID_BOUNDARY
				}
				offset++
				waitingLowSurrogate = true // high surrogate found (forward)
			}
			return offset
		}

		@JvmStatic
		fun notifyMessage(context: ContextWrapper, id: Long, tag: String?) {
			// An id with no row ends the call silently.
			val message = context.contentResolver.query(ContentUris.withAppendedId(Provider.messageUri, id), null, null, null, null)?.use { cursor ->
				if (cursor.moveToNext()) Message2(cursor) else null
			} ?: return

			val app = com.bumptech.glide.c_2.e(context)

			if (tag == null) {
				// Only receivers that hold the permission get this ordered broadcast. It starts
				// with RESULT_OK, and NotificationResultReceiver receives whatever result the
				// chain leaves.
				context.sendOrderedBroadcast(Intent("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE").putExtra("thread_id", message.threadId).putExtra("body", message.body), "com.messenger.secure.sms.permission", NotificationResultReceiver(app, message, message.threadId), null, Activity.RESULT_OK, null, null)
			} else {
				// Only tagged calls check showNotifications here; untagged ones leave that
				// decision to the result receiver.
				if (app.prefs.prefs.getBoolean("showNotifications", true)) {
					updateThreadNotification(context, message, tag)
				}
			}
		}

		@JvmStatic
		fun parseAddressPair(address: String): ZalviNiaAddress? {
			val matcher = ZalviNiaManager.uuidPattern.matcher(address)

			// The whole address must match; groups 1 and 2 are used as they are, and any non-match
			// gives null.
			return if (matcher.matches()) ZalviNiaAddress(matcher.group(1)!!, matcher.group(2)!!) else null
		}

		/**
		 * Animate to a scale property value.
		 *
		 * @param targetView Target view to animate.
		 * @param targetScale Scale to animate to.
		 * @param duration Duration of the animation.
		 * @param repeatCount Repeat count of the animation.
		 * @return The started [android.animation.ObjectAnimator].
		 */
		@JvmStatic
		fun animateScale(
			targetView: View, targetScale: Float, duration: Long,
			repeatCount: Int,
		): android.animation.ObjectAnimator {
			// Scale is reset to 1 first, so with REVERSE and repeatCount 1, a target of 1.2 runs 1
			// to 1.2 and back to 1.
			targetView.scaleX = 1f
			targetView.scaleY = 1f
			val propertyValuesHolderX = android.animation.PropertyValuesHolder.ofFloat(
				"scaleX", targetScale
			)
			val propertyValuesHolderY = android.animation.PropertyValuesHolder.ofFloat(
				"scaleY", targetScale
			)
			val animator = android.animation.ObjectAnimator.ofPropertyValuesHolder(
				targetView, propertyValuesHolderX, propertyValuesHolderY
			)
			animator.setDuration(duration)
			animator.setRepeatMode(android.animation.ValueAnimator.REVERSE)
			animator.setRepeatCount(repeatCount)
			animator.start()
			return animator
		}
	}

	@JvmField
	val kind: Int

	constructor(kind: Int) {
		this.kind = kind
	}

	constructor(manager: com.bumptech.glide.manager.k_2, host: androidx.fragment.app.X) {
		// Both arguments are ignored; only kind is set.
		kind = 20
	}

	constructor(source: L.b_2) {
		kind = 28
	}

	override fun q(modelClass: java.lang.Class<*>?): T_2? {
		return when (kind) {
			// Only kind 9 gets a0_2(true); every other kind, including 20 and 28, gets a new
			// m0.d_2.
			9 -> a0_2(true)
			else -> m0.d_2()
		}
	}

	override fun t(modelClass: java.lang.Class<*>?, extras: l0.c_2?): T_2? {
		// extras are ignored, so this gives the same result as q.
		return q(modelClass)
	}

	override fun a(f: Float): Boolean {
		throw IllegalStateException("not implemented")
	}

	override fun run() {
		return
	}

	/** Called by ChatTaskRunnable kind 11 as update(8, null); no caller shows what it updates, so it changes nothing. */
	fun update(what: Int, arg: Any?) {
	}

	override fun apply(o: Any?): Any? {
		// Expects exactly [fid, token result]. A different size throws IllegalArgumentException,
		// and wrong element types or a null o fail the casts.
		val values = o as Array<*>
		if (values.size != 2) {
			throw IllegalArgumentException("Array of size 2 expected but got " + values.size)
		}
		val fid = values[0] as String?
		val result = values[1] as InstallationTokenResult?
		return InstallationIdResult.create(fid, result)
	}

	override fun b(): r1.a_2? {
		throw IllegalStateException("not implemented")
	}

	override fun g(listener: com.bumptech.glide.manager.i?) {
		// The listener is started at once instead of being stored, and a null listener throws
		// through the !!.
		listener!!.onStart()
	}

	override fun c(f: Float): Boolean {
		return false
	}

	override fun e(listener: com.bumptech.glide.manager.i?) {
		return
	}

	override fun d(e: E_2?) {
		return
	}

	override fun f(): Float {
		return 0.0f
	}

	override fun h(): Float {
		return 1.0f
	}

	override fun isEmpty(): Boolean {
		return true
	}

	override fun p(menu: androidx.appcompat.view.menu.l_2?): Boolean {
		return false
	}

	override fun onCloseMenu(menu: androidx.appcompat.view.menu.l_2?, closing: Boolean) {
		return
	}

	/**
	 * After the first NoSuchMethodError the matrix is dropped without notice; unlike
	 * setTransitionAlpha, there is no fallback.
	 */
	fun setAnimationMatrix(view: View, matrix: Matrix) {
		if (animationMatrixSupported) {
			try {
				P_2.b(view, matrix)
			} catch (e: NoSuchMethodError) {
				animationMatrixSupported = false
			}

		}
	}

	fun setTransformMatrix(view: View, matrix: Matrix) {
		if (transformMatrixSupported) {
			try {
				P_2.c(view, matrix)
			} catch (e: NoSuchMethodError) {
				transformMatrixSupported = false
			}
		}
	}

	fun setTransitionAlpha(view: View, alpha: Float) {
		if (transitionAlphaSupported) {
			try {
				O_2.b(view, alpha)
				return
			} catch (e: NoSuchMethodError) {
				transitionAlphaSupported = false
			}
		}
		// Reached when the P_2-based path is unavailable or has just failed.
		view.alpha = alpha
	}

	fun getTransitionAlpha(view: View): Float {
		if (transitionAlphaSupported) {
			try {
				return O_2.a(view)
			} catch (e: NoSuchMethodError) {
				transitionAlphaSupported = false
			}
		}

		return view.alpha
	}

	/**
	 * The flags are read and written by reflection. For example, flags 0x4 with visibility 0 give
	 * 0x4 and not 0xc, which is 0. A missing field or an access failure leaves the view unchanged.
	 */
	fun setViewVisibility(view: View, visibility: Int) {
		if (!fetchViewFlagsField) {
			try {
				viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
				viewFlagsField!!.isAccessible = true
			} catch (e: NoSuchFieldException) {
				Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
			}

			fetchViewFlagsField = true
		}
		val field = viewFlagsField
		if (field != null) {
			try {
				val viewFlags = field.getInt(view)
				// 0xc masks the visibility bits of the view flags
				viewFlagsField!!.setInt(view, viewFlags and 0xc.inv() or visibility)
			} catch (ignored: IllegalAccessException) {
			}

		}
	}

	fun invokeSetFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) {
		if (!fetchSetFrameMethod) {
			try {
				setFrameMethod = View::class.java.getDeclaredMethod("setFrame", Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
				setFrameMethod!!.isAccessible = true
			} catch (e: NoSuchMethodException) {
				Log.i("ViewUtilsApi19", "Failed to retrieve setFrame method", e)
			}

			fetchSetFrameMethod = true
		}

		val method = setFrameMethod
		if (method != null) {
			try {
				method.invoke(view, left, top, right, bottom)
			} catch (ignored: IllegalAccessException) {
			} catch (e: InvocationTargetException) {
				// An exception thrown inside setFrame reaches the caller as the cause of a
				// RuntimeException; an access failure is ignored.
				throw RuntimeException(e.cause)
			}

		}
	}

	override fun toString(): String {
		return when (kind) {
			// Only kind 29 has a custom name; other kinds use Object's default string.
			29 -> "EmptyAction"
			else -> super.toString()
		}
	}

	/**
	 * Checks only the object's own type and does not look at spans inside it.
	 */
	fun isCustomSpan(sequence: CharSequence): Boolean = sequence is M.h_2

	@Throws(PackageManager.NameNotFoundException::class)
	fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
		@Suppress("DEPRECATION")
		return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
	}
}
