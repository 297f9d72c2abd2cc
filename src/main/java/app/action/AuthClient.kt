/*
 * Connects the app to Telegram through a TDLib client and copies Telegram chats into the app's own
 * message provider. connect creates the client and reloads the cached user list from
 * SharedPreferences, then onUpdate handles each update object: it drives the login screens, stores
 * new messages through insertMessage, and updates or deletes rows when sends succeed or messages
 * are removed. sendRequest is the single path for outgoing TDLib calls. Contacts are kept in the
 * users map and saved as JSON under "userMap", and presence times go under "lastOnline<id>" keys
 * read by lastSeenText and wasRecentlyOnline. client and prefs stay null until connect runs.
 */
package app.action

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.notify.AnalyticsEvent
import app.util.appContext
import ads.TempFileFactory
import app.helpers.AppUtils
import com.bumptech.glide.c_2
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.telegram.CodeInputActivity
import com.soltetix.messenger.telegram.PhoneInputActivity
import com.soltetix.messenger.telegram.RegisterActivity
import com.soltetix.messenger.telegram.Telegram.User
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.property.StructuredName
import java.io.Closeable
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.drinkless.td.libcore.telegram.Client
import org.drinkless.td.libcore.telegram.TdApi

/**
 * Owns at most one TDLib Client at a time; close drops it so the object can be connected again
 * with a fresh client.
 */
class AuthClient(val app: App) : Closeable {

    /**
     * Null before connect succeeds and after close; sendRequest and isConfigured both test it.
     */
    private var client: Client? = null
    /**
     * Assigned only by connect, so every read uses a safe call and falls back to its default (0L,
     * false) before then.
     */
    var prefs: SharedPreferences? = null
    /**
     * Set when the phone-number screen is launched and consumed once by the Ready state, so the
     * registration event and broadcast fire only after a sign-in that went through that screen
     * since the last close.
     */
    private var pendingRegistration = false
    /**
     * Keyed by TDLib user id and filled by connect from prefs and by UpdateUser; ConcurrentHashMap
     * tolerates access from more than one thread without extra locking.
     */
    val users = ConcurrentHashMap<Long, User>()

    fun sendRequest(
        function: TdApi.Function<out TdApi.Object>,
        callback: ((TdApi.Object) -> Unit)?,
    ) {
        // The property is copied to a local so the null check and the send use the same reference;
        // a mutable property cannot be smart-cast.
        val client = client
        if (client == null) {
            // Without a client the callback still gets an answer, a synthetic TdApi.Error with
            // code -1, so callers never wait forever; a null callback means nobody is told.
            callback?.invoke(TdApi.Error(-1, "Telegram not initialized"))
            return
        }
        c_2.n("Telegram.send", "-> $function")
        client.send(function, ResultDispatcher(this, callback))
    }

    fun connect() {
        val apiAndHash = appContext.getString(R.string.telegram_api_id_api_hash)
        // An empty api id/hash resource turns Telegram off: client stays null, so isConfigured is
        // false and sendRequest answers with the -1 error.
        if (apiAndHash.isEmpty()) return

        // A failed create is swallowed and returns before prefs are loaded, which leaves both
        // client and prefs null.
        try {
            client = Client.create(
                TelegramCallbacks(this, 0),
                TelegramCallbacks(this, 1),
                TelegramCallbacks(this, 2),
            )
        } catch (e: Throwable) {
            return
        }
        sendRequest(TdApi.SetLogVerbosityLevel(2), null)

        prefs = app.getSharedPreferences("telegram", Context.MODE_PRIVATE)
        // The "[]" default turns a first run with nothing saved into an empty list rather than a
        // parse of null.
        val jsonUsers = prefs?.getString("userMap", "[]") ?: "[]"
        val userListType = object : TypeToken<List<User>>() {}.type
        val userList = Gson().fromJson<List<User>>(jsonUsers, userListType)
        // Clearing first makes the map match the stored list exactly; if the JSON holds the same
        // userId twice, the later entry wins.
        users.clear()
        userList.forEach { users[it.userId] = it }
    }

    /**
     * After close, sendRequest calls get the -1 error until connect runs again. Resetting
     * pendingRegistration stops a later Ready state from reporting a registration that never
     * completed.
     */
    override fun close() {
        client?.close()
        client = null
        pendingRegistration = false
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.soltetix.messenger.ACTION_TELEGRAM_ONOFF"))
    }

    /**
     * True only when the resource is set and connect actually created a client.
     */
    val isConfigured: Boolean
        get() = appContext.getString(R.string.telegram_api_id_api_hash).isNotEmpty() && client != null

    /**
     * Returns the provider row URI for the message, the existing row's URI if the message was
     * stored before, or null when the content type is unsupported, the chat is the account's own
     * chat, or the insert fails. An existing row is returned as it is and is not updated.
     */
    fun insertMessage(
        message: TdApi.Message,
        address: String,
        threadId: Long,
        read: Int,
        queued: Boolean,
    ): Uri? {
        if (message.content.constructor !in messageContentTypes) {
            c_2.n("Telegram.insertMessage", "Unsupported message content " + message.content)
            return null
        } else if (message.chatId == prefs?.getLong("myId", 0L)) {
            c_2.n("Telegram.insertMessage", "Ignoring note to self " + message.content)
            return null
        }

        // Looks the message up by its TDLib id, using the same 4 that is written as transport_type
        // below, so the same update arriving twice gives one row.
        val dbId = AppUtils.findConversation(app, 4, message.id)
        if (dbId != null) {
            return ContentUris.withAppendedId(Provider.messageUri, dbId.messageId)
        }

        c_2.n("Telegram.insertMessage", "Inserting $message")

        val values = ContentValues().apply {
            // 2 marks outgoing and 1 incoming.
            put("type", if (message.isOutgoing) 2 else 1)
            // Only outgoing messages get a nonzero status: already sent (no sending state) gives
            // 2048 when the caller says queued and 0 otherwise, pending gives 32 and failed gives
            // 64.
            put("status", when {
                message.isOutgoing && message.sendingState == null ->
                    if (queued) 2048 else 0
                message.isOutgoing && message.sendingState is TdApi.MessageSendingStatePending ->
                    32
                message.isOutgoing && message.sendingState is TdApi.MessageSendingStateFailed ->
                    64
                else -> 0
            })
            put("address", address)
            // TDLib dates are in seconds and the provider stores milliseconds, so 1000 becomes
            // 1000000. For the mm:ss body, a 125 s clip gives "02:05" and 6000 s gives "100:00",
            // because minutes are only padded, never cut. A contact's name is trimmed, so a
            // missing last name leaves no trailing space.
            put("date", message.date * 1000L)
            // Audio and voice notes show their duration as mm:ss
            put("body", when (val content = message.content) {
                is TdApi.MessageAnimation -> content.caption.text
                is TdApi.MessageAnimatedEmoji -> content.emoji
                is TdApi.MessageAudio ->
                    (content.audio.duration / 60).toString().padStart(2, '0') +
                            ":" + (content.audio.duration % 60).toString().padStart(2, '0')
                is TdApi.MessagePhoto -> content.caption.text
                is TdApi.MessageText -> content.text.text
                is TdApi.MessageSticker -> content.sticker.emoji
                is TdApi.MessageVideo -> content.caption.text
                is TdApi.MessageVoiceNote ->
                    (content.voiceNote.duration / 60).toString().padStart(2, '0') +
                            ":" + (content.voiceNote.duration % 60).toString().padStart(2, '0')
                is TdApi.MessageContact ->
                    (content.contact.firstName + " " + content.contact.lastName).trim()
                is TdApi.MessageLocation ->
                    app.getString(R.string.telegram_format_location, content.location.latitude, content.location.longitude)
                else -> ""
            })
            // transport_type 4 and system_id (the TDLib message id) are the pair that
            // findConversation later matches. mms_type is null for text and location.
            put("transport_type", 4)
            put("read", read)
            put("system_id", message.id)
            put("mms_type", mimeTypeOf(message.content))
        }
        // The row is inserted under the thread URI, so threadId decides which conversation owns
        // it.
        val uri = app.contentResolver.insert(ContentUris.withAppendedId(Provider.threadUri, threadId), values)
        if (uri == null) {
            return null
        }

        // Picks the one remote file to fetch. For photos this is the last entry of sizes, and an
        // empty list gives null, so nothing is downloaded.
        val fileId = when (val content = message.content) {
            is TdApi.MessagePhoto ->
                if (content.photo.sizes.isEmpty()) null
                else content.photo.sizes.last()?.photo?.id
            is TdApi.MessageAnimation -> content.animation.animation.id
            is TdApi.MessageAudio -> content.audio.audio.id
            is TdApi.MessageVoiceNote -> content.voiceNote.voice.id
            is TdApi.MessageVideo -> content.video.video.id
            is TdApi.MessageAnimatedEmoji -> content.animatedEmoji.sticker.sticker.id
            is TdApi.MessageSticker -> content.sticker.sticker.id
            else -> null
        }

        // The new row id names the local file telegram<id>.mms in filesDir. A URI with no last
        // segment falls back to id 0.
        val id = uri.lastPathSegment?.toLong() ?: 0L
        val dataFile = File(app.filesDir, "telegram$id.mms")

        // The file is downloaded only when it is not already there, so seeing the message again
        // does not repeat the download. FileSyncCallback is given the target file, the message and
        // the thread to finish the work.
        if (fileId != null && !dataFile.exists()) {
            c_2.n("Telegram.syncChat", "Downloading file $fileId for message $id")
            sendRequest(TdApi.DownloadFile(fileId, 10, 0, 0, true), FileSyncCallback(fileId, dataFile, message, this, threadId))
        }

        // Contacts have no remote file, so their vCard is written straight into the same data
        // file, overwriting it each time. The shared vcard text is used when present; otherwise
        // one is built from the first name, last name and phone number.
        if (message.content is TdApi.MessageContact) {
            val contact = (message.content as TdApi.MessageContact).contact
            if (contact.vcard.isNotEmpty()) {
                dataFile.writeText(contact.vcard)
            } else {
                val vcard = VCard()
                vcard.structuredName = StructuredName().apply {
                    given = contact.firstName
                    family = contact.lastName
                }
                vcard.setFormattedName((contact.firstName + " " + contact.lastName).trim())
                vcard.addTelephoneNumber(contact.phoneNumber)
                dataFile.writeText(Ezvcard.write(vcard).go())
            }
        }

        return uri
    }

    /**
     * Dispatches on the update's constructor id and casts to the matching TdApi type inside each
     * branch. Updates with no branch are only passed to c_2.n.
     */
    fun onUpdate(obj: TdApi.Object) {
        when (obj.constructor) {
            TdApi.UpdateAuthorizationState.CONSTRUCTOR -> {
                val authorizationState = (obj as TdApi.UpdateAuthorizationState).authorizationState
                c_2.n("Telegram.onUpdateAuthorizationState", "<- $authorizationState")

                when (authorizationState.constructor) {
                    // Runs only when c_2.e(app) reports a top activity; pendingRegistration is set
                    // inside the same block, so it becomes true only when the phone screen is
                    // really started.
                    TdApi.AuthorizationStateWaitPhoneNumber.CONSTRUCTOR -> {
                        c_2.e(app).topActivity?.apply {
                            pendingRegistration = true
                            startActivity(Intent(this, PhoneInputActivity::class.java))
                        }
                    }

                    TdApi.AuthorizationStateWaitCode.CONSTRUCTOR -> {
                        // No top activity means no screen can be shown, so the update is dropped.
                        // An AuthActivity on top is finished before the next screen opens.
                        val activity = c_2.e(app).topActivity ?: return
                        if (activity is AuthActivity) activity.finish()

                        val type = (authorizationState as TdApi.AuthorizationStateWaitCode).codeInfo.type
                        // Only the four code delivery types listed here open the code screen. The
                        // extras carry the phone number, the expected code length and whether the
                        // code comes as a Telegram message.
                        if (type is TdApi.AuthenticationCodeTypeCall ||
                            type is TdApi.AuthenticationCodeTypeTelegramMessage ||
                            type is TdApi.AuthenticationCodeTypeSms ||
                            type is TdApi.AuthenticationCodeTypeMissedCall
                        ) {
                            val i = Intent(activity, CodeInputActivity::class.java)
                                .putExtra("com.soltetix.messenger.telegram.EXTRA_PHONE_NUMBER", authorizationState.codeInfo.phoneNumber)
                                .putExtra(
                                    "com.soltetix.messenger.telegram.EXTRA_CODE_LENGTH",
                                    when (val codeType = authorizationState.codeInfo.type) {
                                        is TdApi.AuthenticationCodeTypeCall -> codeType.length
                                        is TdApi.AuthenticationCodeTypeTelegramMessage -> codeType.length
                                        is TdApi.AuthenticationCodeTypeSms -> codeType.length
                                        is TdApi.AuthenticationCodeTypeMissedCall -> codeType.length
                                        else -> 5
                                    },
                                )
                                .putExtra(
                                    "com.soltetix.messenger.telegram.EXTRA_CODE_TELEGRAM",
                                    authorizationState.codeInfo.type is TdApi.AuthenticationCodeTypeTelegramMessage,
                                )
                            activity.startActivity(i)
                        }
                    }

                    // For a password request, any AuthActivity on top is finished and no other
                    // screen is opened here.
                    TdApi.AuthorizationStateWaitPassword.CONSTRUCTOR -> {
                        val activity = c_2.e(app).topActivity
                        if (activity is AuthActivity) activity.finish()
                    }

                    TdApi.AuthorizationStateWaitRegistration.CONSTRUCTOR -> {
                        // Finishes any AuthActivity and opens registration with the
                        // terms-of-service text from the update.
                        val activity = c_2.e(app).topActivity ?: return
                        if (activity is AuthActivity) activity.finish()

                        activity.startActivity(
                            Intent(activity, RegisterActivity::class.java)
                                .putExtra(
                                    "com.soltetix.messenger.telegram.EXTRA_TERMS",
                                    (authorizationState as TdApi.AuthorizationStateWaitRegistration).termsOfService.text.text,
                                ),
                        )
                    }

                    TdApi.AuthorizationStateWaitTdlibParameters.CONSTRUCTOR -> {
                        // The resource holds "<api id>/<api hash>"
                        val apiIdAndHash = appContext.getString(R.string.telegram_api_id_api_hash)
                        val params = TdApi.TdlibParameters()
                        // The parent of the "tdlib" database path is the app's databases
                        // directory, where TDLib keeps its file, chat and message databases.
                        params.databaseDirectory = app.getDatabasePath("tdlib").parent
                        params.useFileDatabase = true
                        params.useChatInfoDatabase = true
                        params.useMessageDatabase = true
                        // The id is the text before the first '/' and the hash is the text after
                        // it, so "123/abc" gives apiId 123 and apiHash "abc".
                        params.apiId = apiIdAndHash.substring(0, apiIdAndHash.indexOf('/')).toInt()
                        params.apiHash = apiIdAndHash.substring(apiIdAndHash.indexOf('/') + 1)
                        params.systemLanguageCode = Locale.getDefault().language
                        params.deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}"
                        params.applicationVersion = "3.25.0"
                        params.enableStorageOptimizer = true

                        sendRequest(TdApi.SetTdlibParameters(params), AdManager)
                    }

                    // Answers the encryption key request at once; the result goes to
                    // AppPreferences.
                    TdApi.AuthorizationStateWaitEncryptionKey.CONSTRUCTOR ->
                        sendRequest(TdApi.CheckDatabaseEncryptionKey(), AppPreferences)

                    TdApi.AuthorizationStateReady.CONSTRUCTOR -> {
                        // Saves telegramOn as true so the Telegram-enabled state is kept once
                        // authorization is complete.
                        c_2.e(app).prefs.prefs.edit().putBoolean("telegramOn", true).apply()

                        val activity = c_2.e(app).topActivity
                        if (activity is AuthActivity) {
                            activity.finish()
                        }

                        // After login the account is marked online, and the first 100 chats of
                        // both the main and the archive list are loaded; the chat loads pass no
                        // callback.
                        sendRequest(
                            TdApi.SetOption("online", TdApi.OptionValueBoolean(true)),
                            NoopResultHandler,
                        )
                        sendRequest(TdApi.LoadChats(TdApi.ChatListMain(), 100), null)
                        sendRequest(TdApi.LoadChats(TdApi.ChatListArchive(), 100), null)

                        // Fetches the Firebase messaging token; the result goes to a
                        // TelegramCallbacks listener.
                        FirebaseMessaging.getInstance().token
                            .addOnCompleteListener(TelegramCallbacks(this, 3))

                        // Only a sign-in that started from the phone screen reaches this: it logs
                        // the registration event, broadcasts the on/off action, and posts
                        // noticeForTelegram on the main thread 500 ms later.
                        if (pendingRegistration) {
                            pendingRegistration = false
                            c_2.q(app, AnalyticsEvent.TelegramRegistered)
                            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.soltetix.messenger.ACTION_TELEGRAM_ONOFF"))
                            Handler(Looper.getMainLooper()).postDelayed(app::noticeForTelegram, 500L)
                        }
                    }

                    // These states need no action; they are listed so they do not fall into the
                    // else branch, which logs a warning.
                    TdApi.AuthorizationStateLoggingOut.CONSTRUCTOR,
                    TdApi.AuthorizationStateClosing.CONSTRUCTOR,
                    TdApi.AuthorizationStateWaitOtherDeviceConfirmation.CONSTRUCTOR,
                    TdApi.AuthorizationStateClosed.CONSTRUCTOR -> {}

                    else -> c_2.n(
                        "Telegram.onAuthorizationStateUpdate",
                        "<- WARN Unsupported auth update " + authorizationState.constructor,
                    )
                }
            }

            // The chat id is passed as the user id for the phone lookup. The chatExists flag lets
            // sendToPhoneNumber skip CreatePrivateChat for this chat later.
            TdApi.UpdateNewChat.CONSTRUCTOR -> {
                obj as TdApi.UpdateNewChat
                val chatId = obj.chat.id
                fetchPhoneNumber(chatId, ChatSyncCallback(ChatUpdateDefaults, this, chatId, 0L, 0))

                prefs?.edit()?.putBoolean("chatExists" + obj.chat.id, true)?.apply()
            }

            TdApi.UpdateNewMessage.CONSTRUCTOR -> {
                c_2.n("Telegram.onUpdate", "<- $obj")
                obj as TdApi.UpdateNewMessage
                // The phone number for the chat is resolved first, from the cache or through
                // GetUser, before MessageCallback handles the message.
                fetchPhoneNumber(obj.message.chatId, MessageCallback(this, obj))
            }

            // When a send succeeds the message gets a new id. The row is found by the old id and
            // its system_id is set to the new one, so later lookups such as deletions find it;
            // status goes back to 0 and the date becomes the final one.
            TdApi.UpdateMessageSendSucceeded.CONSTRUCTOR -> {
                c_2.n("Telegram.onUpdate", "<- $obj")
                obj as TdApi.UpdateMessageSendSucceeded
                val dbId = AppUtils.findConversation(app, 4, obj.oldMessageId)
                if (dbId != null) {
                    val values = ContentValues().apply {
                        put("status", 0)
                        put("date", obj.message.date * 1000L)
                        put("system_id", obj.message.id)
                    }
                    app.contentResolver.update(ContentUris.withAppendedId(Provider.messageUri, dbId.messageId), values, null, null)
                }
            }

            TdApi.UpdateDeleteMessages.CONSTRUCTOR -> {
                c_2.n("Telegram.onUpdate", "<- $obj")
                obj as TdApi.UpdateDeleteMessages
                // Deletions flagged fromCache are ignored. Ids with no stored row are skipped, and
                // each delete adds deleteInTransport=false to the row URI.
                if (!obj.fromCache) {
                    for (messageId in obj.messageIds) {
                        val dbId = AppUtils.findConversation(app, 4, messageId)
                        if (dbId != null) {
                            app.contentResolver.delete(
                                ContentUris.withAppendedId(Provider.messageUri, dbId.messageId).buildUpon()
                                    .appendQueryParameter("deleteInTransport", "false").build(),
                                null,
                                null,
                            )
                        }
                    }
                }
            }

            TdApi.UpdateUser.CONSTRUCTOR -> {
                obj as TdApi.UpdateUser
                // A user without a phone number gives just "+" and is not cached.
                val number = "+" + obj.user.phoneNumber
                if (number == "+") {
                    return
                }

                // The thread is resolved from the number when the user is stored. The whole map is
                // then saved again as JSON together with the user's last-online time, and
                // listeners get the user id through a broadcast.
                users[obj.user.id] = User(
                    userId = obj.user.id,
                    name = (obj.user.firstName + " " + obj.user.lastName).trim(),
                    phoneNumber = number,
                    threadId = AppUtils.findIdByNumber(app, number),
                )
                prefs?.edit()
                    ?.putString("userMap", Gson().toJson(users.values))
                    ?.putLong("lastOnline" + obj.user.id, userStatusToMillis(obj.user.status))
                    ?.apply()

                LocalBroadcastManager.getInstance(app).sendBroadcast(
                    Intent("com.soltetix.messenger.telegram.ACTION_LAST_ONLINE_CHANGED").putExtra(
                        "com.soltetix.messenger.telegram.EXTRA_TELEGRAM_USER_ID",
                        obj.user.id,
                    ),
                )
            }

            TdApi.UpdateUserStatus.CONSTRUCTOR -> {
                obj as TdApi.UpdateUserStatus
                // Only the last-online time changes here; the users map and its JSON are left as
                // they are.
                prefs?.edit()?.putLong("lastOnline" + obj.userId, userStatusToMillis(obj.status))?.apply()
                LocalBroadcastManager.getInstance(app).sendBroadcast(
                    Intent("com.soltetix.messenger.telegram.ACTION_LAST_ONLINE_CHANGED").putExtra(
                        "com.soltetix.messenger.telegram.EXTRA_TELEGRAM_USER_ID",
                        obj.userId,
                    ),
                )
            }

            TdApi.UpdateUserFullInfo.CONSTRUCTOR -> {
                obj as TdApi.UpdateUserFullInfo
                // Only users whose full info has a photo go on; the last size's photo id and the
                // update are passed to ScrollToPositionTask once the phone number is known.
                obj.userFullInfo.photo?.sizes?.last()?.photo?.id?.let { photoId ->
                    fetchPhoneNumber(obj.userId, ScrollToPositionTask(this, photoId, obj))
                }
            }

            TdApi.UpdateChatReadOutbox.CONSTRUCTOR -> {
                // The chat id is used as the users key. A cached user gives the thread id at once;
                // otherwise GetUser runs and ThreadLookupCallback passes the thread on to
                // ChatReadCallback.
                val chatId = (obj as TdApi.UpdateChatReadOutbox).chatId
                val callback = ChatReadCallback(this)
                val user = users[chatId]
                if (user != null) {
                    callback.invoke(user.threadId)
                } else {
                    sendRequest(TdApi.GetUser(chatId), ThreadLookupCallback(this, callback))
                }
            }

            TdApi.UpdateChatAction.CONSTRUCTOR -> {
                obj as TdApi.UpdateChatAction
                // 1 marks an ongoing chat action
                prefs?.edit()?.putLong(
                    "lastOnline" + obj.chatId,
                    if (obj.action is TdApi.ChatActionCancel) {
                        System.currentTimeMillis()
                    } else {
                        1L
                    },
                )?.apply()
                LocalBroadcastManager.getInstance(app).sendBroadcast(
                    Intent("com.soltetix.messenger.telegram.ACTION_LAST_ONLINE_CHANGED").putExtra(
                        "com.soltetix.messenger.telegram.EXTRA_TELEGRAM_USER_ID",
                        obj.chatId,
                    ),
                )
            }

            TdApi.UpdateOption.CONSTRUCTOR -> {
                obj as TdApi.UpdateOption
                // The option value is pulled out only for the log line; kinds other than boolean,
                // integer and string log as null.
                val value = when (obj.value.constructor) {
                    TdApi.OptionValueBoolean.CONSTRUCTOR -> (obj.value as TdApi.OptionValueBoolean).value
                    TdApi.OptionValueInteger.CONSTRUCTOR -> (obj.value as TdApi.OptionValueInteger).value
                    TdApi.OptionValueString.CONSTRUCTOR -> (obj.value as TdApi.OptionValueString).value
                    else -> null
                }
                c_2.n("Telegram.onUpdateOption", obj.name + " = " + value)

                // Stores the account's own id, which insertMessage uses to skip messages in the
                // account's own chat.
                if (obj.name == "my_id") {
                    prefs?.edit()?.putLong("myId", (obj.value as TdApi.OptionValueInteger).value)?.apply()
                }
            }

            -923244537,
            78987721 -> {}

            else -> c_2.n("Telegram.onUpdate", "<- $obj")
        }
    }

    /**
     * Turns the stored last-online value into text. The typing marker 1 is checked first.
     * Otherwise, 10 s ago gives the "recently" text, 2 hours ago the time of day, and anything
     * older than 12 hours (43200000 ms) the date.
     */
    fun lastSeenText(userId: Long): String {
        val lastOnline = prefs?.getLong("lastOnline$userId", 0L) ?: 0L
        return when {
            lastOnline == 1L -> app.getString(R.string.chat_typing)
            System.currentTimeMillis() - lastOnline <= 30000L -> app.getString(R.string.last_seen_recently)
            System.currentTimeMillis() - lastOnline <= 43200000L -> app.getString(
                R.string.last_seen, DateFormat.getTimeFormat(app).format(Date(lastOnline))
            )
            else -> app.getString(
                R.string.last_seen, DateFormat.getDateFormat(app).format(Date(lastOnline))
            )
        }
    }

    /**
     * Returns the first user mapped to the thread. If several users share a thread, which one
     * comes back depends on map iteration order.
     */
    fun findUserByThreadId(threadId: Long): User? {
        return users.values.firstOrNull { it.threadId == threadId }
    }

    /**
     * Searches only the cache and calls back at once with 0 when no user has this exact number
     * string; name is not used in the search.
     */
    fun findUserIdByPhone(phoneNumber: String, name: String, lookupCallback: (Long) -> Unit) {
        val user = users.values.firstOrNull { it.phoneNumber == phoneNumber }
        lookupCallback(user?.userId ?: 0L)
    }

    /**
     * A cached user answers at once, on the caller's thread. Otherwise a GetUser request is sent
     * and PhoneLookupCallback answers later.
     */
    fun fetchPhoneNumber(userId: Long, callback: (String) -> Unit) {
        val user = users[userId]
        if (user != null) {
            callback(user.phoneNumber)
            return
        }

        sendRequest(TdApi.GetUser(userId), PhoneLookupCallback(this, callback))
    }

    /**
     * Calls back with (null, null) when there is no real user id or the user was not online in the
     * last 7 days, leaving delivery to the caller. Otherwise it sends directly when
     * chatExists<userId> is set, or creates the private chat first and sends from
     * CreateChatCallback.
     */
    fun sendToPhoneNumber(
        userId: Long?,
        phoneNumber: String,
        threadId: Long,
        body: String?,
        contentType: String?,
        data: ByteArray?,
        callback: (Boolean?, Uri?) -> Unit,
    ) {
        if (userId != null && userId != 0L && wasRecentlyOnline(userId)) {
            if (prefs?.getBoolean("chatExists$userId", false) == true) {
                sendMessageContent(userId, phoneNumber, threadId, body, contentType, data, callback)
            } else {
                sendRequest(
                    TdApi.CreatePrivateChat(userId, true),
                    CreateChatCallback(this, userId, phoneNumber, threadId, body, contentType, data, callback),
                )
            }
            return
        }
        callback(null, null)
    }

    /**
     * The order of these checks picks the content. Body alone gives text; image/gif gives an
     * animation before the general image rule; image/png gives a sticker; other image types give a
     * photo; video types give video; audio types give a voice note; vCard types give a contact. So
     * "image/jpeg" becomes a photo. When data is sent, the body is not attached as a caption.
     */
    fun sendMessageContent(
        chatId: Long,
        address: String,
        threadId: Long,
        body: String?,
        contentType: String?,
        data: ByteArray?,
        callback: (Boolean?, Uri?) -> Unit,
    ) {
        val content: TdApi.InputMessageContent? = when {
            body != null && contentType == null && data == null -> {
                TdApi.InputMessageText(
                    TdApi.FormattedText(
                        body,
                        arrayOf(),
                    ),
                    false,
                    false,
                )
            }

            contentType == "image/gif" && data != null -> {
                // Each media branch writes the bytes to a new cache file from TempFileFactory and
                // hands TDLib its local path.
                val tmpFile = TempFileFactory(app, 0).createCacheFile(contentType)
                tmpFile.writeBytes(data)
                TdApi.InputMessageAnimation(
                    TdApi.InputFileLocal(tmpFile.path),
                    null,
                    intArrayOf(),
                    0,
                    0,
                    0,
                    null,
                )
            }

            contentType != null && data != null && contentType.startsWith("image/") && contentType == "image/png" -> {
                val tmpFile = TempFileFactory(app, 0).createCacheFile(contentType)
                tmpFile.writeBytes(data)
                TdApi.InputMessageSticker(
                    TdApi.InputFileLocal(tmpFile.path),
                    null,
                    0,
                    0,
                    null,
                )
            }

            contentType != null && data != null && contentType.startsWith("image/") -> {
                val tmpFile = TempFileFactory(app, 0).createCacheFile(contentType)
                tmpFile.writeBytes(data)
                TdApi.InputMessagePhoto(
                    TdApi.InputFileLocal(tmpFile.path),
                    null,
                    intArrayOf(),
                    0,
                    0,
                    null,
                    0,
                )
            }

            contentType != null && data != null && contentType.startsWith("video/") -> {
                val tmpFile = TempFileFactory(app, 0).createCacheFile(contentType)
                tmpFile.writeBytes(data)
                TdApi.InputMessageVideo(
                    TdApi.InputFileLocal(tmpFile.path),
                    null,
                    intArrayOf(),
                    0,
                    0,
                    0,
                    false,
                    null,
                    0,
                )
            }

            contentType != null && data != null && contentType.startsWith("audio/") -> {
                val tmpFile = TempFileFactory(app, 0).createCacheFile(contentType)
                tmpFile.writeBytes(data)
                TdApi.InputMessageVoiceNote(
                    TdApi.InputFileLocal(tmpFile.path),
                    0,
                    null,
                    null,
                )
            }

            contentType != null && data != null && contentType.lowercase(Locale.ROOT) in setOf(
                "text/x-vcard",
                "text/vcard"
            ) -> {
                // The contact takes the first phone number or "", uses the formatted name as the
                // first name, and keeps the full vCard text.
                val vcard = Ezvcard.parse(String(data)).first()
                if (vcard != null) {
                    TdApi.InputMessageContact(
                        TdApi.Contact(
                            vcard.telephoneNumbers.firstOrNull()?.text ?: "",
                            null,
                            vcard.formattedName.value,
                            String(data),
                            0L,
                        )
                    )
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }

        // The result goes to SendMessageHandler along with the original content type, body, data,
        // address and thread, so the caller's callback can be answered from there.
        sendRequest(
            TdApi.SendMessage(chatId, 0L, 0L, null, null, content),
            SendMessageHandler(this, contentType, body, address, threadId, data, callback),
        )
    }

    /**
     * Recent means within 604800000 ms, which is 7 days. A user with no stored entry reads 0, so
     * the result is false.
     */
    fun wasRecentlyOnline(userId: Long): Boolean {
        return System.currentTimeMillis() - (prefs?.getLong("lastOnline$userId", 0L)
            ?: 0L) <= 604800000L
    }

    companion object {
        /**
         * The only content kinds insertMessage stores; every other kind is logged and dropped.
         */
        private val messageContentTypes = arrayOf(
            TdApi.MessageAnimatedEmoji.CONSTRUCTOR,
            TdApi.MessageAnimation.CONSTRUCTOR,
            TdApi.MessageAudio.CONSTRUCTOR,
            TdApi.MessageContact.CONSTRUCTOR,
            TdApi.MessageLocation.CONSTRUCTOR,
            TdApi.MessagePhoto.CONSTRUCTOR,
            TdApi.MessageSticker.CONSTRUCTOR,
            TdApi.MessageText.CONSTRUCTOR,
            TdApi.MessageVideo.CONSTRUCTOR,
            TdApi.MessageVoiceNote.CONSTRUCTOR,
        )

        /**
         * Gives the mms_type for stored messages. Animated stickers and emoji map to lottie JSON
         * and static ones to PNG, photos always map to JPEG, and text and location get null.
         */
        private fun mimeTypeOf(content: TdApi.MessageContent) = when (content) {
            is TdApi.MessageAnimatedEmoji -> if (content.animatedEmoji.sticker.isAnimated) "application/json+lottie" else "image/png"
            is TdApi.MessageAnimation -> content.animation.mimeType
            is TdApi.MessageAudio -> content.audio.mimeType
            is TdApi.MessageContact -> "text/x-vcard"
            is TdApi.MessagePhoto -> "image/jpeg"
            is TdApi.MessageSticker -> if (content.sticker.isAnimated) "application/json+lottie" else "image/png"
            is TdApi.MessageVideo -> content.video.mimeType
            is TdApi.MessageVoiceNote -> content.voiceNote.mimeType
            else -> null
        }

        /**
         * Turns presence into a timestamp in ms. Last month is now minus 30 days (2592000000 ms),
         * last week is now minus 7 days (604800000 ms), online and recently are now, offline is
         * wasOnline seconds × 1000, and any other status is 0.
         */
        private fun userStatusToMillis(status: TdApi.UserStatus): Long = when (status) {
            is TdApi.UserStatusLastMonth ->
                System.currentTimeMillis() - (86400000L * 30L)
            is TdApi.UserStatusLastWeek ->
                System.currentTimeMillis() - (86400000L * 7L)
            is TdApi.UserStatusOnline, is TdApi.UserStatusRecently ->
                System.currentTimeMillis()
            is TdApi.UserStatusOffline ->
                status.wasOnline * 1000L
            else ->
                0L
        }
    }
}
