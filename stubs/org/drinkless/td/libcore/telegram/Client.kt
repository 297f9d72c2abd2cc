// Stand-in for TDLib's Java Client (org.drinkless.td.libcore.telegram): answers TdApi functions on a background thread from an in-memory server shared by the Clients of this process; login codes go to the log (tag TdStub).
package org.drinkless.td.libcore.telegram

import android.util.Log
import java.io.IOException
import java.net.URLConnection
import java.security.SecureRandom
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

class Client private constructor(
    private val updateHandler: ResultHandler?,
    private val updateExceptionHandler: ExceptionHandler?,
    private val defaultExceptionHandler: ExceptionHandler?,
) {
    fun interface ResultHandler {
        fun onResult(obj: TdApi.Object?)
    }

    fun interface ExceptionHandler {
        fun onException(e: Throwable?)
    }

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "TdStub").apply { isDaemon = true } }
    private val session = Session(this)

    @Volatile
    private var closed = false

    fun send(query: TdApi.Function<*>, resultHandler: ResultHandler?) {
        if (!closed) run { Server.handle(session, query, resultHandler) }
    }

    fun close() {
        if (closed) return
        closed = true
        run {
            Server.close(session)
            executor.shutdown()
        }
    }

    private fun run(task: () -> Unit) {
        try {
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
        }
    }

    private fun deliver(obj: TdApi.Object, handler: ResultHandler?, exceptionHandler: ExceptionHandler?) = run {
        try {
            handler?.onResult(obj)
        } catch (e: Throwable) {
            exceptionHandler?.onException(e)
        }
    }

    private class Session(val client: Client) {
        var state: TdApi.AuthorizationState = TdApi.AuthorizationStateWaitTdlibParameters()
        var directory = ""
        var account: Account? = null
        var phone = ""
        var code = ""
        var online = false
        val knownChats = HashSet<Long>()
        val ready get() = account != null && state is TdApi.AuthorizationStateReady

        fun post(update: TdApi.Object) = client.deliver(update, client.updateHandler, client.updateExceptionHandler)

        fun reply(handler: ResultHandler?, result: TdApi.Object) = client.deliver(result, handler, client.defaultExceptionHandler)

        fun moveTo(newState: TdApi.AuthorizationState) {
            state = newState
            post(TdApi.UpdateAuthorizationState(newState))
        }
    }

    private class Blob(val bytes: ByteArray, val mimeType: String)

    // A sent message is stored once per side; copyId is the id of the other side's copy.
    private class Stored(val id: Long, val outgoing: Boolean, val date: Int, val content: TdApi.MessageContent) {
        var copyId = 0L
    }

    private class Account(val id: Long, val phone: String, val firstName: String, val lastName: String) {
        var wasOnline = now()
        var lastId = 0L
        var fileSeq = 0
        val files = HashMap<Int, Blob>()
        val chats = LinkedHashMap<Long, MutableList<Stored>>()
        val readOutbox = HashMap<Long, Long>()

        fun file(blob: Blob): TdApi.File {
            files[++fileSeq] = blob
            return TdApi.File(fileSeq, TdApi.LocalFile("", false))
        }

        fun nextMessageId() = ++lastId shl 20
    }

    private object Server {
        val random = SecureRandom()
        val sessions = ArrayList<Session>()
        val accounts = LinkedHashMap<Long, Account>()
        val devices = HashMap<String, Long>()

        fun open(s: Session) = synchronized(this) {
            sessions.add(s)
            s.post(TdApi.UpdateAuthorizationState(s.state))
        }

        fun close(s: Session) = synchronized(this) {
            setOnline(s, false)
            sessions.remove(s)
            s.moveTo(TdApi.AuthorizationStateClosing())
            s.moveTo(TdApi.AuthorizationStateClosed())
        }

        fun handle(s: Session, f: TdApi.Function<*>, h: ResultHandler?) = synchronized(this) {
            val result = try {
                answer(s, f, h)
            } catch (e: RuntimeException) {
                TdApi.Error(500, e.toString())
            }
            if (result != null) s.reply(h, result)
        }

        fun answer(s: Session, f: TdApi.Function<*>, h: ResultHandler?): TdApi.Object? = when (f) {
            is TdApi.SetLogVerbosityLevel ->
                if (f.newVerbosityLevel in 0..1023) TdApi.Ok() else TdApi.Error(400, "Wrong new verbosity level specified")

            is TdApi.SetOption -> when {
                f.name != "online" -> TdApi.Error(400, "Option \"${f.name}\" can't be set")
                f.value !is TdApi.OptionValueBoolean -> TdApi.Error(400, "Option \"online\" must have boolean value")
                else -> {
                    setOnline(s, (f.value as TdApi.OptionValueBoolean).value)
                    TdApi.Ok()
                }
            }

            is TdApi.SetTdlibParameters -> {
                val p = f.parameters
                when {
                    s.state !is TdApi.AuthorizationStateWaitTdlibParameters -> TdApi.Error(400, "Unexpected setTdlibParameters")
                    p == null -> TdApi.Error(400, "Parameters must be non-empty")
                    p.apiId <= 0 || p.apiHash.isNullOrEmpty() -> TdApi.Error(400, "Valid api_id and api_hash must be provided")
                    else -> {
                        s.directory = p.databaseDirectory ?: ""
                        s.moveTo(TdApi.AuthorizationStateWaitEncryptionKey())
                        TdApi.Ok()
                    }
                }
            }

            is TdApi.CheckDatabaseEncryptionKey -> {
                if (s.state !is TdApi.AuthorizationStateWaitEncryptionKey) {
                    TdApi.Error(400, "Unexpected checkDatabaseEncryptionKey")
                } else {
                    val signedIn = devices[s.directory]?.let { accounts[it] }
                    if (signedIn != null) login(s, signedIn) else s.moveTo(TdApi.AuthorizationStateWaitPhoneNumber())
                    TdApi.Ok()
                }
            }

            is TdApi.SetAuthenticationPhoneNumber -> {
                val digits = f.phoneNumber.filter { it.isDigit() }
                when {
                    s.state !is TdApi.AuthorizationStateWaitPhoneNumber && s.state !is TdApi.AuthorizationStateWaitCode ->
                        TdApi.Error(400, "Unexpected setAuthenticationPhoneNumber")
                    digits.length !in 7..15 -> TdApi.Error(400, "PHONE_NUMBER_INVALID")
                    else -> {
                        s.phone = digits
                        s.code = (10000 + random.nextInt(90000)).toString()
                        val known = accounts.values.firstOrNull { it.phone == digits }
                        // An account signed in elsewhere gets the code in the app, a new number by SMS.
                        val type = if (known != null && sessions.any { it.account === known }) {
                            TdApi.AuthenticationCodeTypeTelegramMessage(5)
                        } else {
                            TdApi.AuthenticationCodeTypeSms(5)
                        }
                        Log.i(TAG, "Telegram code ${s.code} for +$digits")
                        s.moveTo(TdApi.AuthorizationStateWaitCode(TdApi.AuthenticationCodeInfo(f.phoneNumber, type)))
                        TdApi.Ok()
                    }
                }
            }

            is TdApi.CheckAuthenticationCode -> when {
                s.state !is TdApi.AuthorizationStateWaitCode -> TdApi.Error(400, "Unexpected checkAuthenticationCode")
                f.code != s.code -> TdApi.Error(400, "PHONE_CODE_INVALID")
                else -> {
                    s.code = ""
                    val known = accounts.values.firstOrNull { it.phone == s.phone }
                    if (known != null) {
                        login(s, known)
                    } else {
                        s.moveTo(TdApi.AuthorizationStateWaitRegistration(TdApi.TermsOfService(TdApi.FormattedText(TERMS, arrayOf()))))
                    }
                    TdApi.Ok()
                }
            }

            is TdApi.RegisterUser -> when {
                s.state !is TdApi.AuthorizationStateWaitRegistration -> TdApi.Error(400, "Unexpected registerUser")
                f.firstName.isBlank() -> TdApi.Error(400, "FIRSTNAME_INVALID")
                else -> {
                    val account = Account(100000001L + accounts.size, s.phone, f.firstName.trim(), f.lastName.trim())
                    accounts[account.id] = account
                    for (o in sessions) if (o.ready) o.post(TdApi.UpdateUser(user(account)))
                    login(s, account)
                    TdApi.Ok()
                }
            }

            else -> {
                val account = s.account
                if (account == null || !s.ready) TdApi.Error(401, "Unauthorized") else request(s, account, f, h)
            }
        }

        fun request(s: Session, me: Account, f: TdApi.Function<*>, h: ResultHandler?): TdApi.Object? = when (f) {
            is TdApi.LoadChats -> {
                val fresh = me.chats.entries
                    .sortedByDescending { it.value.lastOrNull()?.id ?: 0L }
                    .map { it.key }
                    .filter { it !in s.knownChats }
                    .take(f.limit.coerceAtLeast(0))
                when {
                    f.limit <= 0 -> TdApi.Error(400, "Parameter limit must be positive")
                    f.chatList !is TdApi.ChatListMain || fresh.isEmpty() -> TdApi.Error(404, "Not Found")
                    else -> {
                        fresh.forEach { announce(s, it) }
                        TdApi.Ok()
                    }
                }
            }

            is TdApi.CreatePrivateChat -> {
                val peer = accounts[f.userId]
                if (peer == null) {
                    TdApi.Error(400, "User not found")
                } else {
                    me.chats.getOrPut(peer.id) { ArrayList() }
                    announce(s, peer.id)
                    TdApi.Chat(peer.id)
                }
            }

            is TdApi.OpenChat -> if (f.chatId in me.chats) TdApi.Ok() else TdApi.Error(400, "Chat not found")

            is TdApi.GetChatHistory -> {
                val list = me.chats[f.chatId]
                when {
                    list == null -> TdApi.Error(400, "Chat not found")
                    f.limit !in 1..100 -> TdApi.Error(400, "Parameter limit must be positive and not greater than 100")
                    f.offset > 0 || f.offset <= -f.limit -> TdApi.Error(400, "Parameter offset must be non-positive and greater than -limit")
                    else -> {
                        // Newest first; the page starts below fromMessageId, a negative offset adds newer ones.
                        val newest = list.asReversed()
                        val below = if (f.fromMessageId == 0L) 0 else newest.indexOfFirst { it.id < f.fromMessageId }.let { if (it < 0) newest.size else it }
                        val start = (below + f.offset).coerceAtLeast(0)
                        val page = newest.subList(start, minOf(start + f.limit, newest.size))
                        TdApi.Messages(list.size, page.map { message(f.chatId, it) }.toTypedArray())
                    }
                }
            }

            is TdApi.SendMessage -> send(s, me, f, h)

            is TdApi.ViewMessages -> {
                val list = me.chats[f.chatId]
                if (list == null) {
                    TdApi.Error(400, "Chat not found")
                } else {
                    val peer = accounts[f.chatId]
                    val read = list.filter { !it.outgoing && it.id in f.messageIds && it.copyId != 0L }.maxByOrNull { it.id }
                    if (read != null && peer != null && peer !== me && read.copyId > (peer.readOutbox[me.id] ?: 0L)) {
                        peer.readOutbox[me.id] = read.copyId
                        sessionsOf(peer).forEach { it.post(TdApi.UpdateChatReadOutbox(me.id, read.copyId)) }
                    }
                    TdApi.Ok()
                }
            }

            is TdApi.DeleteMessages -> {
                val list = me.chats[f.chatId]
                if (list == null) {
                    TdApi.Error(400, "Chat not found")
                } else {
                    val gone = list.filter { it.id in f.messageIds }
                    list.removeAll(gone)
                    if (gone.isNotEmpty()) {
                        sessionsOf(me).forEach { it.post(TdApi.UpdateDeleteMessages(f.chatId, gone.map { m -> m.id }.toLongArray(), true, false)) }
                    }
                    val peer = accounts[f.chatId]
                    val theirs = peer?.chats?.get(me.id)
                    if (f.revoke && peer !== me && theirs != null) {
                        val copies = theirs.filter { c -> gone.any { it.copyId == c.id } }
                        theirs.removeAll(copies)
                        if (copies.isNotEmpty()) {
                            sessionsOf(peer).forEach { it.post(TdApi.UpdateDeleteMessages(me.id, copies.map { m -> m.id }.toLongArray(), true, false)) }
                        }
                    }
                    TdApi.Ok()
                }
            }

            is TdApi.SendChatAction -> {
                if (f.chatId !in me.chats) {
                    TdApi.Error(400, "Chat not found")
                } else {
                    val peer = accounts[f.chatId]
                    if (peer != null && peer !== me) {
                        sessionsOf(peer).forEach { it.post(TdApi.UpdateChatAction(me.id, f.action ?: TdApi.ChatActionCancel())) }
                    }
                    TdApi.Ok()
                }
            }

            is TdApi.GetUser -> accounts[f.userId]?.let { user(it) } ?: TdApi.Error(400, "User not found")

            is TdApi.DownloadFile -> {
                val blob = me.files[f.fileId]
                when {
                    blob == null -> TdApi.Error(400, "Invalid file identifier")
                    f.priority !in 1..32 -> TdApi.Error(400, "Download priority must be between 1 and 32")
                    else -> try {
                        val dir = java.io.File(s.directory.ifEmpty { System.getProperty("java.io.tmpdir") }, "files")
                        dir.mkdirs()
                        val target = java.io.File(dir, "${me.id}_${f.fileId}")
                        if (!target.exists()) target.writeBytes(blob.bytes)
                        TdApi.File(f.fileId, TdApi.LocalFile(target.path, true))
                    } catch (e: IOException) {
                        TdApi.Error(400, "Can't write file: ${e.message}")
                    }
                }
            }

            is TdApi.RegisterDevice -> {
                val token = (f.deviceToken as? TdApi.DeviceTokenFirebaseCloudMessaging)?.token
                if (token.isNullOrEmpty()) TdApi.Error(400, "Device token must be non-empty") else TdApi.PushReceiverId(me.id)
            }

            else -> TdApi.Error(400, "Unsupported request")
        }

        fun send(s: Session, me: Account, f: TdApi.SendMessage, h: ResultHandler?): TdApi.Object? {
            val list = me.chats[f.chatId] ?: return TdApi.Error(400, "Chat not found")
            val input = f.inputMessageContent ?: return TdApi.Error(400, "Message content must be non-empty")
            val make = try {
                contentMaker(input)
            } catch (e: IOException) {
                return TdApi.Error(400, "Can't upload file: ${e.message}")
            }
            val date = now()
            // The message is answered as pending under a temporary id, then confirmed under its server id.
            val pendingId = (me.lastId shl 20) + 1
            val own = Stored(me.nextMessageId(), true, date, make(me))
            val pending = TdApi.Message(pendingId, f.chatId, TdApi.MessageSendingStatePending(), true, date, own.content)
            s.post(TdApi.UpdateNewMessage(pending))
            s.reply(h, pending)
            list.add(own)
            s.post(TdApi.UpdateMessageSendSucceeded(message(f.chatId, own), pendingId))
            for (o in sessionsOf(me)) {
                if (o === s) continue
                announce(o, f.chatId)
                o.post(TdApi.UpdateNewMessage(message(f.chatId, own)))
            }
            val peer = accounts.getValue(f.chatId)
            if (peer !== me) {
                val copy = Stored(peer.nextMessageId(), false, date, make(peer))
                own.copyId = copy.id
                copy.copyId = own.id
                peer.chats.getOrPut(me.id) { ArrayList() }.add(copy)
                for (o in sessionsOf(peer)) {
                    announce(o, me.id)
                    o.post(TdApi.UpdateNewMessage(message(me.id, copy)))
                }
            }
            return null
        }

        // Builds each side's copy of the content; files are read once and get their own id on each side.
        fun contentMaker(input: TdApi.InputMessageContent): (Account) -> TdApi.MessageContent = when (input) {
            is TdApi.InputMessageText -> { _: Account -> TdApi.MessageText(input.text) }
            is TdApi.InputMessageContact -> { _: Account -> TdApi.MessageContact(input.contact) }
            is TdApi.InputMessageAnimation -> upload(input.animation, "image/gif").let { b ->
                { a: Account -> TdApi.MessageAnimation(TdApi.Animation(b.mimeType, a.file(b)), input.caption ?: empty()) }
            }
            is TdApi.InputMessagePhoto -> upload(input.photo, "image/jpeg").let { b ->
                { a: Account -> TdApi.MessagePhoto(TdApi.Photo(arrayOf(TdApi.PhotoSize(a.file(b)))), input.caption ?: empty()) }
            }
            is TdApi.InputMessageSticker -> upload(input.sticker, "image/webp").let { b ->
                { a: Account -> TdApi.MessageSticker(TdApi.Sticker(input.emoji ?: "", false, a.file(b))) }
            }
            is TdApi.InputMessageVideo -> upload(input.video, "video/mp4").let { b ->
                { a: Account -> TdApi.MessageVideo(TdApi.Video(b.mimeType, a.file(b)), input.caption ?: empty()) }
            }
            is TdApi.InputMessageVoiceNote -> upload(input.voiceNote, "audio/ogg").let { b ->
                { a: Account -> TdApi.MessageVoiceNote(TdApi.VoiceNote(input.duration, b.mimeType, a.file(b))) }
            }
            else -> throw IOException("unsupported content")
        }

        fun upload(file: TdApi.InputFile, defaultType: String): Blob {
            val path = (file as? TdApi.InputFileLocal)?.path ?: throw IOException("unsupported input file")
            return Blob(java.io.File(path).readBytes(), URLConnection.guessContentTypeFromName(path) ?: defaultType)
        }

        fun login(s: Session, account: Account) {
            s.account = account
            devices[s.directory] = account.id
            s.post(TdApi.UpdateOption("my_id", TdApi.OptionValueInteger(account.id)))
            accounts.values.forEach { s.post(TdApi.UpdateUser(user(it))) }
            s.moveTo(TdApi.AuthorizationStateReady())
            if (s.online) broadcastStatus(account)
        }

        fun setOnline(s: Session, online: Boolean) {
            val account = s.account
            val before = account != null && isOnline(account)
            s.online = online
            if (account == null || before == isOnline(account)) return
            if (before) account.wasOnline = now()
            broadcastStatus(account)
        }

        fun isOnline(account: Account) = sessions.any { it.account === account && it.online }

        fun broadcastStatus(account: Account) {
            for (o in sessions) if (o.ready) o.post(TdApi.UpdateUserStatus(account.id, status(account)))
        }

        fun status(account: Account): TdApi.UserStatus =
            if (isOnline(account)) TdApi.UserStatusOnline(now() + 300) else TdApi.UserStatusOffline(account.wasOnline)

        fun user(account: Account) = TdApi.User(account.id, account.firstName, account.lastName, account.phone, status(account))

        fun sessionsOf(account: Account) = sessions.filter { it.ready && it.account === account }

        fun announce(s: Session, chatId: Long) {
            if (s.knownChats.add(chatId)) s.post(TdApi.UpdateNewChat(TdApi.Chat(chatId)))
        }

        fun message(chatId: Long, m: Stored) = TdApi.Message(m.id, chatId, null, m.outgoing, m.date, m.content)

        fun empty() = TdApi.FormattedText("", arrayOf())
    }

    companion object {
        private const val TAG = "TdStub"
        private const val TERMS = "By signing up you accept the Terms of Service."

        private fun now() = (System.currentTimeMillis() / 1000).toInt()

        @JvmStatic
        fun create(
            updateHandler: ResultHandler?,
            updateExceptionHandler: ExceptionHandler?,
            defaultExceptionHandler: ExceptionHandler?,
        ): Client = Client(updateHandler, updateExceptionHandler, defaultExceptionHandler).also { Server.open(it.session) }
    }
}
